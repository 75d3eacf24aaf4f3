/*
 * Response body extending InBody with a string-to-string map read from the oil_price key; the map
 * is stored and returned as is.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;

import java.util.HashMap;

public class OilPriceInBody extends InBody {
	private HashMap<String, String> oilPrices;

	@JSONField(name = "oil_price")
	public HashMap<String, String> getOilPrices() {
		return oilPrices;
	}

	@JSONField(name = "oil_price")
	public void setOilPrices(HashMap<String, String> oilPrices) {
		this.oilPrices = oilPrices;
	}

}
