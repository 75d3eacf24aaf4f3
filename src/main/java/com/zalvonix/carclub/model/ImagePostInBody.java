/*
 * Reply body after an image upload, adding the url string to InBody's error fields; toString
 * prints both parts.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

/**
 * 上传图片接口返回: 图片的访问地址url
 */
public class ImagePostInBody extends InBody {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "ImagePostInBody [url=" + url + ", super=" + super.toString() + "]";
	}
}
