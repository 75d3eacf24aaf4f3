/*
 * Wraps one VoteNoticeDetail on top of InBody, read from the notice_detail key.
 * QANoticeDetailInBody uses the same key for its own detail type.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.VoteNoticeDetail;

public class VoteNoticeDetInBody extends InBody{
	
	private VoteNoticeDetail voteNoticeDet;

	@JSONField(name="notice_detail")
	public VoteNoticeDetail getVoteNoticeDet() {
		return voteNoticeDet;
	}

	@JSONField(name="notice_detail")
	public void setVoteNoticeDet(VoteNoticeDetail voteNoticeDet) {
		this.voteNoticeDet = voteNoticeDet;
	}
	
}
