/*
 * Describes one tag: its id, its name, a count of related users and a list of those users, each
 * under its own snake_case key. Setters return this, so they can be chained.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class Tag {
	private String tagId;
	private String tagName;
	/**
	 * The count is stored and set apart from the list, so nothing keeps it equal to the list's
	 * size; it reads 0 when absent.
	 */
	private int tagUserRefNum;
	private ArrayList<User> tagUserRefList;
	
	@JSONField(name="tag_id")
	public String getTagId() {
		return tagId;
	}
	
	@JSONField(name="tag_id")
	public Tag setTagId(String tagId) {
		this.tagId = tagId;
		return this;
	}
	
	@JSONField(name="tag_name")
	public String getTagName() {
		return tagName;
	}
	
	@JSONField(name="tag_name")
	public Tag setTagName(String tagName) {
		this.tagName = tagName;
		return this;
	}
	
	@JSONField(name="tag_user_ref_num")
	public int getTagUserRefNum() {
		return tagUserRefNum;
	}
	
	@JSONField(name="tag_user_ref_num")
	public Tag setTagUserRefNum(int tagUserRefNum) {
		this.tagUserRefNum = tagUserRefNum;
		return this;
	}
	
	@JSONField(name="tag_user_ref_list")
	public ArrayList<User> getTagUserRefList() {
		return tagUserRefList;
	}
	
	@JSONField(name="tag_user_ref_list")
	public Tag setTagUserRefList(ArrayList<User> tagUserRefList) {
		this.tagUserRefList = tagUserRefList;
		return this;
	}
	
	
}
