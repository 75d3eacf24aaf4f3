/*
 * Bean for a new post: the group id, the text, the location and two lists of strings, with the
 * lists travelling as tag_list and img_list. The setters store the list objects themselves, so a
 * caller who changes a list afterwards changes what this bean holds. Unlike the chained request
 * beans, these setters return nothing.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 发布帖子的类
 */
public class NoticeCreate {
	private String gid;   //公告所属群组ID
	private String content;
	private String location;
	private ArrayList<String> tagList;
	private ArrayList<String> imgList;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@JSONField(name="tag_list")
	public ArrayList<String> getTagList() {
		return tagList;
	}

	@JSONField(name="tag_list")
	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}

	@JSONField(name="img_list")
	public ArrayList<String> getImgList() {
		return imgList;
	}

	@JSONField(name="img_list")
	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	@Override
	public String toString() {
		return "NoticeCreate [gid=" + gid + ", content=" + content + ", location=" + location
				+ ", tagList=" + tagList + ", imgList=" + imgList + "]";
	}

}
