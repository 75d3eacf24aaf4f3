/*
 * Sends the chosen option id under option_id. Its setter returns void, so unlike most bodies here
 * it cannot be chained.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class VoteOutBody {
	
	private String optionId;

	@JSONField(name="option_id")
	public String getOptionId() {
		return optionId;
	}

	@JSONField(name="option_id")
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	
}
