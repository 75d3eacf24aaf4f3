/*
 * Request body for an image upload whose single field travels as file_name. The annotation sits on
 * both accessors, and the setter returns the object for chaining.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 上传图片: file_name为存放图片文件的part名
 */
public class ImagePostOutBody {

	private String fileName;

	@JSONField(name="file_name")
	public String getFileName() {
		return fileName;
	}

	@JSONField(name="file_name")
	public ImagePostOutBody setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	@Override
	public String toString() {
		return "ImagePostOutBody [fileName=" + fileName + "]";
	}
}
