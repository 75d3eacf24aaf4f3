/*
 * Maps a voted notice from JSON: type, create time and content bind to snake_case keys, vote_num
 * binds to an int count that defaults to 0 when absent, and nid keeps its property name.
 * InformFollowed extends it and overrides most of these accessors.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class InformVoted {
	/**
	 * These fields are private, so a subclass that redeclares fields of the same names, as
	 * InformFollowed does, never reaches them through its overridden accessors.
	 */
	private String nid ;
	private String noitceType ;
	private String createTime ;
	private String noticeContent ;
	private int voteNum ;
	@JSONField(name = "notice_type")
	public String getNoitceType() {
		return noitceType;
	}
	@JSONField(name = "notice_type")
	public void setNoitceType(String noitceType) {
		this.noitceType = noitceType;
	}
	
	@JSONField(name = "create_time")
	public String getCreateTime() {
		return createTime;
	}
	@JSONField(name = "create_time")
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	@JSONField(name = "notice_content")
	public String getNoticeContent() {
		return noticeContent;
	}
	@JSONField(name = "notice_content")
	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	@JSONField(name = "vote_num")
	public int getVoteNum() {
		return voteNum;
	}
	@JSONField(name = "vote_num")
	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}
	
	
}
