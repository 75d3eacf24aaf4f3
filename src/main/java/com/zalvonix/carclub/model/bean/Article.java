/*
 * Bean for one article. key, title and image keep their field names in JSON, while createTime is
 * read and written as create_time. Every value stays the string given, with no parsing or
 * checking.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 资讯/周刊文章; key为文章的网页地址
 */
public class Article {

	private String key;
	private String title;
	private String image;
	private String createTime;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@JSONField(name="create_time")
	public String getCreateTime() {
		return createTime;
	}

	@JSONField(name="create_time")
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "Article [key=" + key + ", title=" + title + ", image=" + image
				+ ", createTime=" + createTime + "]";
	}

}
