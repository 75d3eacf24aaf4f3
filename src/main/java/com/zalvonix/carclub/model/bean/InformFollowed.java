/*
 * Extends InformVoted but redeclares nid, type, content and create time as its own private fields
 * and overrides their accessors, so parsed values land in these fields and the parent's copies
 * stay unset. It adds notice_image and follow_num and still inherits vote_num from the parent.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class InformFollowed extends InformVoted{

	private String nid ;
	private String noticeImage ;
	/**
	 * Defaults to 0 when follow_num is absent.
	 */
	private int followNum ;
	private String noitceType;
	private String noticeContent;
	private String createTime;
	/**
	 * The overrides repeat the parent's JSON keys, so binding for these properties matches
	 * InformVoted.
	 */
	@Override
	@JSONField(name = "notice_type")
	public String getNoitceType() {
		return noitceType;
	}
	@Override
	@JSONField(name = "notice_type")
	public void setNoitceType(String noitceType) {
		this.noitceType = noitceType;
	}
	@Override
	@JSONField(name = "create_time")
	public String getCreateTime() {
		return createTime;
	}
	@Override
	@JSONField(name = "create_time")
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	@Override
	@JSONField(name = "notice_content")
	public String getNoticeContent() {
		return noticeContent;
	}
	@Override
	@JSONField(name = "notice_content")
	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
	@Override
	public String getNid() {
		return nid;
	}
	@Override
	public void setNid(String nid) {
		this.nid = nid;
	}
	@JSONField(name = "notice_image")
	public String getNoticeImage() {
		return noticeImage;
	}
	@JSONField(name = "notice_image")
	public void setNoticeImage(String noticeImage) {
		this.noticeImage = noticeImage;
	}
	@JSONField(name = "follow_num")
	public int getFollowNum() {
		return followNum;
	}
	@JSONField(name = "follow_num")
	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}
	
}
