/*
 * Response body extending InBody with one NoticeDetail, read from and written to the notice_detail
 * JSON key.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.NoticeDetail;

public class NoticeDetailInBody extends InBody {

	private NoticeDetail noticeDetail;

	@JSONField(name = "notice_detail")
	public NoticeDetail getNoticeDetail() {
		return noticeDetail;
	}

	/**
	 * This setter returns void, unlike the chaining setters of the request bodies.
	 */
	@JSONField(name = "notice_detail")
	public void setNoticeDetail(NoticeDetail noticeDetail) {
		this.noticeDetail = noticeDetail;
	}
}
