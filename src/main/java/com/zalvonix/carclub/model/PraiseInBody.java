/*
 * Holds a praise reply read from JSON, made of a text flag and a praise counter. Each property is
 * mapped to a snake_case key by fastjson annotations placed on both its getter and its setter. All
 * other body content comes from the InBody superclass.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;

public class PraiseInBody extends InBody{
	
	/**
	 * Kept as a String, so the code never interprets the is_invoke value; callers compare the text
	 * themselves.
	 */
	private String isInvoke;
	
	/**
	 * A primitive int, so it stays 0 when counter_praise is absent from the reply.
	 */
	private int counterPraise;

	@JSONField(name="is_invoke")
	public String getIsInvoke() {
		return isInvoke;
	}

	@JSONField(name="is_invoke")
	public void setIsInvoke(String isInvoke) {
		this.isInvoke = isInvoke;
	}

	@JSONField(name="counter_praise")
	public int getCounterPraise() {
		return counterPraise;
	}

	@JSONField(name="counter_praise")
	public void setCounterPraise(int counterPraise) {
		this.counterPraise = counterPraise;
	}

	@Override
	public String toString() {
		return "PraiseInBody [isInvoke=" + isInvoke + ", counterPraise="
				+ counterPraise + "]";
	}
	
}
