/*
 * Maps one answered-question notice from JSON, binding type, content, create time, answer content,
 * image and a nested User to snake_case keys through fastjson annotations. nid has no annotation,
 * so it keeps its property name as key. Setters return void, and InformFollowedAnswered reuses
 * this mapping unchanged.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 问题被回答
 */
public class InformAnswered {
	private String noitceType;
	/**
	 * Filled from notice_content, not from answer_content, which has its own field below.
	 */
	private String noitceContent;
	private String createTime;
	private String answerContent;
	private String nid;
	private String noticeImage;
	/**
	 * Parsed as a nested User object from the user_info key; it stays null when the key is absent.
	 */
	private User userInfo;

	@JSONField(name = "notice_type")
	public String getNoitceType() {
		return noitceType;
	}

	@JSONField(name = "notice_type")
	public void setNoitceType(String noitceType) {
		this.noitceType = noitceType;
	}

	@JSONField(name = "notice_content")
	public String getNoitceContent() {
		return noitceContent;
	}

	@JSONField(name = "notice_content")
	public void setNoitceContent(String noitceContent) {
		this.noitceContent = noitceContent;
	}

	@JSONField(name = "create_time")
	public String getCreateTime() {
		return createTime;
	}

	@JSONField(name = "create_time")
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@JSONField(name = "answer_content")
	public String getAnswerContent() {
		return answerContent;
	}

	@JSONField(name = "answer_content")
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getNid() {
		return nid;
	}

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

	@JSONField(name = "user_info")
	public User getUserInfo() {
		return userInfo;
	}

	@JSONField(name = "user_info")
	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

}
