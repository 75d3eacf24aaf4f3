/*
 * Adds a list of hot answers under hot_answer to the shared notice fields; a Notice holds this
 * type under ask_notice.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class QANotice extends NoticeBase{
	private ArrayList<Comment> hotAnswer;

	
	@JSONField(name="hot_answer")
	public ArrayList<Comment> getHotAnswer() {
		return hotAnswer;
	}

	@JSONField(name="hot_answer")
	public void setHotAnswer(ArrayList<Comment> hotAnswer) {
		this.hotAnswer = hotAnswer;
	}
	

	
}
