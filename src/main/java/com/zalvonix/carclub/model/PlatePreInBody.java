/*
 * Response body extending InBody with the plate prefix returned for a city, bound to the plate_pre
 * JSON key.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;

public class PlatePreInBody extends InBody {

	private String platePre;

	@JSONField(name="plate_pre")
	public String getPlatePre() {
		return platePre;
	}

	@JSONField(name="plate_pre")
	public void setPlatePre(String platePre) {
		this.platePre = platePre;
	}
}
