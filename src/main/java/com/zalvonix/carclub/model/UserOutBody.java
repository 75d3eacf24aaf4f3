/*
 * Carries one uid, mapped to the get_uid JSON key by annotations on both the setter and the
 * getter.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UserOutBody{

	private String uid;

	@JSONField(name="get_uid")
	public UserOutBody setUid(String uid){
		this.uid = uid;
		return this;
	}
	@JSONField(name="get_uid")
	public String getUid(){
		return uid;
	}
}
