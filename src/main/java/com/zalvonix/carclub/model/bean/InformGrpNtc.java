/*
 * Adds an unread notice count, bound to unread_notice_num, to the group_info mapping inherited
 * from InformGrp. Its setter returns this for chaining.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

//"inform_type":"05",
public class InformGrpNtc extends InformGrp{

	private int unreadNoticNum;

	@JSONField(name = "unread_notice_num")
	public int getUnreadNoticNum() {
		return unreadNoticNum;
	}

	@JSONField(name = "unread_notice_num")
	public InformGrpNtc setUnreadNoticNum(int unreadNoticNum) {
		this.unreadNoticNum = unreadNoticNum;
		return this;
	}
	
	
}
