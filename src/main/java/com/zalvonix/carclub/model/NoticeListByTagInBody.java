/*
 * Response body extending InBody with the notices that match a tag, bound to the notice_list JSON
 * key.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.Notice;

import java.util.ArrayList;

public class NoticeListByTagInBody extends InBody {
	private ArrayList<Notice> noticeList;

	@JSONField(name = "notice_list")
	public ArrayList<Notice> getNoticeList() {
		return noticeList;
	}

	/**
	 * Returns this so calls can chain; the list passed in is stored as is, not copied.
	 */
	@JSONField(name = "notice_list")
	public NoticeListByTagInBody setNoticeList(ArrayList<Notice> noticeList) {
		this.noticeList = noticeList;
		return this;
	}
}
