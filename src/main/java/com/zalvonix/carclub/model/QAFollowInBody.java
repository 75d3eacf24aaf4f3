/*
 * Holds a follow reply read from JSON, made of a follow counter and a text flag. fastjson
 * annotations on both getter and setter map these to the counter_follow and is_invoke keys, and
 * everything else is inherited from InBody.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;

public class QAFollowInBody extends InBody{
	
	/**
	 * A primitive int, so it keeps its default 0 when counter_follow is missing from the reply.
	 */
	private int counterFollow;
	
	/**
	 * Stored as plain text; nothing in this class interprets the is_invoke value.
	 */
	private String isInvoke;
	
	@JSONField(name="counter_follow")
	public int getCounterFollow() {
		return counterFollow;
	}

	@JSONField(name="counter_follow")
	public void setCounterFollow(int counterFollow) {
		this.counterFollow = counterFollow;
	}

	@JSONField(name="is_invoke")
	public String getIsInvoke() {
		return isInvoke;
	}

	@JSONField(name="is_invoke")
	public void setIsInvoke(String isInvoke) {
		this.isInvoke = isInvoke;
	}

	@Override
	public String toString() {
		return "PraiseInBody [isInvoke=" + isInvoke + ", counterPraise="
				+ counterFollow + "]";
	}
}
