/*
 * Pairs a position string, read from the JSON key num, with a list of tag strings under tag_list.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class TagPackage {
	
	private String position;
	/**
	 * Package-private, so classes in this package can reach the list without going through the
	 * accessors.
	 */
	ArrayList<String> tagList;
	
	@JSONField(name="num")
	public String getPosition() {
		return position;
	}
	
	@JSONField(name="num")
	public void setPosition(String position) {
		this.position = position;
	}
	@JSONField(name="tag_list")
	public ArrayList<String> getTagList() {
		return tagList;
	}
	
	@JSONField(name="tag_list")
	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}
	
	
	

}
