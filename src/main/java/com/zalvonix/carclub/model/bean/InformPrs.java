/*
 * Maps a notice that carries a user, notice title, image and comment id, binding each to
 * snake_case keys through fastjson annotations. nid has no annotation and keeps nid as its key.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class InformPrs {
	
	/**
	 * A nested User from user_info; it is null when the key is missing.
	 */
	private User userInfo ;
	private String noitceType;
	private String createTime;
	private String nid;
	private String noticeTitle;
	private String noticeImage;
	private String commentId;
	/**
	 * The notice type, nid and comment id setters return void while the others return this, so
	 * only the latter can be chained.
	 */
	@JSONField(name = "notice_type")
	public String getNoitceType() {
		return noitceType;
	}
	@JSONField(name = "notice_type")
	public void setNoitceType(String noitceType) {
		this.noitceType = noitceType;
	}
	
	@JSONField(name = "user_info")
	public User getUserInfo() {
		return userInfo;
	}
	@JSONField(name = "user_info")
	public InformPrs setUserInfo(User userInfo) {
		this.userInfo = userInfo;
		return this;
	}
	@JSONField(name = "create_time")
	public String getCreateTime() {
		return createTime;
	}
	@JSONField(name = "create_time")
	public InformPrs setCreateTime(String createTime) {
		this.createTime = createTime;
		return this;
	}
	
	@JSONField(name = "notice_title")
	public String getNoticeTitle() {
		return noticeTitle;
	}
	@JSONField(name = "notice_title")
	public InformPrs setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
		return this;
	}
	@JSONField(name = "notice_image")
	public String getNoticeImage() {
		return noticeImage;
	}
	@JSONField(name = "notice_image")
	public InformPrs setNoticeImage(String noticeImage) {
		this.noticeImage = noticeImage;
		return this;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	/**
	 * Bound to comment_nid, not to a key built from the commentId name.
	 */
	@JSONField(name = "comment_nid")
	public String getCommentId() {
		return commentId;
	}
	@JSONField(name = "comment_nid")
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	
	
}
