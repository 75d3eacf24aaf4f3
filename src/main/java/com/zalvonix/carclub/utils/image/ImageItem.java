/*
 * Plain holder for two paths; there are no checks, and either path stays null until it is set.
 */
package com.zalvonix.carclub.utils.image;

/**
 * A picked local picture: its file and, when there is one, a smaller file to show in lists.
 */
public class ImageItem {

	private String imagePath;
	private String thumbnailPath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
