/*
 * Holds a vote reply on top of InBody: a string id read from my_option_id and a list of Option
 * read from option_list. Both are mapped by annotations on the getter and the setter, and the
 * setters return void.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.Option;

import java.util.ArrayList;

public class VoteInBody extends InBody{
	
	/**
	 * Kept as a String id read from my_option_id; it is null when the key is absent.
	 */
	private String myOptionId;
	
	/**
	 * Null when option_list is absent; otherwise it is an ArrayList of Option built from the JSON
	 * array.
	 */
	private ArrayList<Option> optionList;

	
	@JSONField(name="my_option_id")
	public String getMyOptionId() {
		return myOptionId;
	}
	
	@JSONField(name="my_option_id")
	public void setMyOptionId(String myOptionId) {
		this.myOptionId = myOptionId;
	}

	@JSONField(name="option_list")
	public ArrayList<Option> getOptionList() {
		return optionList;
	}

	@JSONField(name="option_list")
	public void setOptionList(ArrayList<Option> optionList) {
		this.optionList = optionList;
	}

	
}
