/*
 * Deprecated request body naming a notice by nid and an action type, which is sent under do_type.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

@Deprecated
public class ManageNoticeOutBody {
	private String type;

	private String nid;

	/**
	 * With no JSONField annotation, nid keeps its own name in JSON.
	 */
	public String getNid() {
		return nid;
	}

	public ManageNoticeOutBody setNid(String nid) {
		this.nid = nid;
		return this;
	}

	@JSONField(name = "do_type")
	public String getType() {
		return type;
	}

	@JSONField(name = "do_type")
	public ManageNoticeOutBody setType(String type) {
		this.type = type;
		return this;
	}

}
