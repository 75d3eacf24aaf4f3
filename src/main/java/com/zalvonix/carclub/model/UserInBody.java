/*
 * Holds a User read from user_info and a list of strings read from inform_info. Both are mapped by
 * fastjson annotations on the getter and the setter. toString prints both fields and then embeds
 * InBody's own string.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.User;

import java.util.ArrayList;

public class UserInBody extends InBody {
	
	private User user;
	
	/**
	 * Filled from the inform_info key, with each element kept as a plain string. It stays null
	 * when the key is absent.
	 */
	private ArrayList<String> informUrls;

	@JSONField(name="user_info")
	public User getUser() {
		return user;
	}

	@JSONField(name="user_info")
	public void setUser(User user) {
		this.user = user;
	}

	@JSONField(name="inform_info")
	public ArrayList<String> getInformUrls() {
		return informUrls;
	}

	@JSONField(name="inform_info")
	public void setInformUrls(ArrayList<String> informUrls) {
		this.informUrls = informUrls;
	}

	@Override
	public String toString() {
		return "UserInBody [user=" + user + ", informUrls=" + informUrls
				+ ", toString()=" + super.toString() + "]";
	}
	
}
