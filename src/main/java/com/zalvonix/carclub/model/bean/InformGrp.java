/*
 * Wraps a nested Group parsed from the group_info key; the field is null when that key is absent.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class InformGrp {

	private Group groupInfo ;

	@JSONField(name = "group_info")
	public Group getGroupInfo() {
		return groupInfo;
	}
	@JSONField(name = "group_info")
	public void setGroupInfo(Group groupInfo) {
		this.groupInfo = groupInfo;
	}
	
}
