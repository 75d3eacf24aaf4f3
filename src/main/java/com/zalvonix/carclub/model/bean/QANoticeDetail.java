/*
 * Detail view of a Q&A notice: the shared notice fields plus hot answers under hot_answer and the
 * newest answers under answer_list, the same keys NoticeDetail uses for its answer lists.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class QANoticeDetail extends NoticeBase{
	private ArrayList<Comment> hotAnswer;
	private ArrayList<Comment> newAnswer;
	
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
