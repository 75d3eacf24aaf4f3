/*
 * Extends the shared notice fields with four comment lists: hot and newest comments, plus hot and
 * newest answers, each bound to its own JSON key.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class NoticeDetail extends NoticeBase{
	private ArrayList<Comment> hotComments;
	private ArrayList<Comment> newComments;
	private ArrayList<Comment> hotAnswer;
	private ArrayList<Comment> newAnswer;
	
	@JSONField(name="hot_comment")
	public ArrayList<Comment> getHotComments() {
		return hotComments;
	}
	@JSONField(name="hot_comment")
	public void setHotComments(ArrayList<Comment> hotComments) {
		this.hotComments = hotComments;
	}
	/**
	 * The newest comments use the key comment_list, and the newest answers below use answer_list.
	 */
	@JSONField(name="comment_list")
	public ArrayList<Comment> getNewComments() {
		return newComments;
	}
	@JSONField(name="comment_list")
	public void setNewComments(ArrayList<Comment> newComments) {
		this.newComments = newComments;
	}
	@Override
	public String toString() {
		// Prints only the hot and newest comment lists; the answer lists and the inherited fields
		// do not appear.
		return "NoticeDetail [relateList=" + ", hotComments=" + hotComments
				+ ", newComments=" + newComments + "]";
	}
	
	@JSONField(name="hot_answer")
	public ArrayList<Comment> getHotAnswer() {
		return hotAnswer;
	}
	@JSONField(name="hot_answer")
	public void setHotAnswer(ArrayList<Comment> hotAnswer) {
		this.hotAnswer = hotAnswer;
	}
	@JSONField(name="answer_list")
	public ArrayList<Comment> getNewAnswer() {
		return newAnswer;
	}
	@JSONField(name="answer_list")
	public void setNewAnswer(ArrayList<Comment> newAnswer) {
		this.newAnswer = newAnswer;
	}
	
	
	
	

}
