/*
 * Maps a comment notice from JSON, binding notice type, user, create time, comment content, notice
 * title, image and comment id to snake_case keys through fastjson annotations. nid has no
 * annotation, so its key is nid.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class InformCmt {
	private String noitceType;
	/**
	 * A nested User parsed from user_info; it is null if the key is missing.
	 */
	private User userInfo;
	private String createTime;
	private String commnetContent;
	private String noticeTitle;
	private String noticeImage;
	private String nid;
	private String commentId;

	@JSONField(name = "notice_type")
	public String getNoitceType() {
		return noitceType;
	}

	/**
	 * This setter and setCommentId return void while the others return this, so a chain of setters
	 * cannot include them.
	 */
	@JSONField(name = "notice_type")
	public void setNoitceType(String noitceType) {
		this.noitceType = noitceType;
	}

	@JSONField(name = "user_info")
	public User getUserInfo() {
		return userInfo;
	}

	@JSONField(name = "user_info")
	public InformCmt setUserInfo(User userInfo) {
		this.userInfo = userInfo;
		return this;
	}

	@JSONField(name = "create_time")
	public String getCreateTime() {
		return createTime;
	}

	@JSONField(name = "create_time")
	public InformCmt setCreateTime(String createTime) {
		this.createTime = createTime;
		return this;
	}

	@JSONField(name = "comment_content")
	public String getCommnetContent() {
		return commnetContent;
	}

	@JSONField(name = "comment_content")
	public InformCmt setCommnetContent(String commnetContent) {
		this.commnetContent = commnetContent;
		return this;
	}

	@JSONField(name = "notice_title")
	public String getNoticeTitle() {
		return noticeTitle;
	}

	@JSONField(name = "notice_title")
	public InformCmt setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
		return this;
	}

	@JSONField(name = "notice_image")
	public String getNoticeImage() {
		return noticeImage;
	}

	@JSONField(name = "notice_image")
	public InformCmt setNoticeImage(String noticeImage) {
		this.noticeImage = noticeImage;
		return this;
	}

	public String getNid() {
		return nid;
	}

	public InformCmt setNid(String nid) {
		this.nid = nid;
		return this;
	}

	/**
	 * The accessors say commentId, but the annotation binds them to the comment_nid key, so JSON
	 * carrying the id under any other key leaves this null.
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
