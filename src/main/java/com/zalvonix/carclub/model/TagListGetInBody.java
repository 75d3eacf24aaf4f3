/*
 * Holds the tag list read from the tag_list JSON key, as an ArrayList of Tag on top of InBody.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.Tag;

import java.util.ArrayList;

public class TagListGetInBody extends InBody {
	
	/**
	 * Null, not empty, when tag_list is missing from the reply.
	 */
	private ArrayList<Tag> tagList;

	@JSONField(name="tag_list")
	public ArrayList<Tag> getTagList() {
		return tagList;
	}

	@JSONField(name="tag_list")
	public void setTagList(ArrayList<Tag> tagList) {
		this.tagList = tagList;
	}
	
	
}
