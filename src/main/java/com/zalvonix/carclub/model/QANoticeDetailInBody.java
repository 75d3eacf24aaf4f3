/*
 * Wraps a single QANoticeDetail on top of InBody, read from and written to the JSON key
 * notice_detail.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.QANoticeDetail;

public class QANoticeDetailInBody extends InBody {
	/**
	 * Only the notice_detail name on the accessors reaches JSON. The Java property name is never
	 * used as a key.
	 */
	private QANoticeDetail qANoitceDetail;

	@JSONField(name = "notice_detail")
	public QANoticeDetail getqANoitceDetail() {
		return qANoitceDetail;
	}

	@JSONField(name = "notice_detail")
	public void setqANoitceDetail(QANoticeDetail qANoitceDetail) {
		this.qANoitceDetail = qANoitceDetail;
	}
	
}
