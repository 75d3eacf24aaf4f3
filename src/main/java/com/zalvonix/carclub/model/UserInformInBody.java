/*
 * Holds the InformBox entries read from the inform_list key, on top of InBody.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.InformBox;

import java.util.ArrayList;

public class UserInformInBody extends InBody{
	
	/**
	 * Null until it is set, or when inform_list is missing from the JSON.
	 */
	private ArrayList<InformBox> userInformList;

	@JSONField(name="inform_list")
	public ArrayList<InformBox> getUserInformList() {
		return userInformList;
	}

	/**
	 * Returns this so the call can be chained, and it stores the given list by reference.
	 */
	@JSONField(name="inform_list")
	public UserInformInBody setUserInformList(ArrayList<InformBox> userInformList) {
		this.userInformList = userInformList;
		return this;
	}
	
}
