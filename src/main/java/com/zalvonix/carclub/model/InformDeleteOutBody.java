/*
 * Request body listing the ids of notices to delete, sent as inform_id_list; the setter stores the
 * given list reference and returns this.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 删除群组消息(通知)接口
 */
public class InformDeleteOutBody {

	private ArrayList<String> informIdList;
	
	@JSONField(name="inform_id_list")
	public ArrayList<String> getInformIdList() {
		return informIdList;
	}

	@JSONField(name="inform_id_list")
	public InformDeleteOutBody setInformIdList(
			ArrayList<String> informIdList) {
		this.informIdList = informIdList;
		return this;
	}
	
}
