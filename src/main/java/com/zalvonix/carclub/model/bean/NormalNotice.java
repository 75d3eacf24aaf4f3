/*
 * Adds two boolean flags to the shared notice fields of NoticeBase; both are primitives, so they
 * read false until set or when the JSON omits them.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NormalNotice extends NoticeBase{
	private boolean isEssence;
	private boolean isStick;
	
	/**
	 * The flag named isEssence in Java travels under the JSON key is_enlighten.
	 */
	@JSONField(name="is_enlighten")
	public boolean isEssence() {
		return isEssence;
	}
	@JSONField(name="is_enlighten")
	public void setEssence(boolean isEssence) {
		this.isEssence = isEssence;
	}
	
	@JSONField(name="is_stick")
	public boolean isStick() {
		return isStick;
	}
	@JSONField(name="is_stick")
	public void setStick(boolean isStick) {
		this.isStick = isStick;
	}
	
	
	
}
