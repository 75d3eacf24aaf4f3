/*
 * Holds the city and brand keywords sent in a keyword upload, mapped by fastjson to the JSON keys
 * key_city and key_brand.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class KeyWordUploadOutBody {

	private String keyCity;
	private String keyBrand;

	@JSONField(name = "key_city")
	public String getKeyCity() {
		return keyCity;
	}

	/**
	 * The setters return this, so a body can be built in one chained expression.
	 */
	@JSONField(name = "key_city")
	public KeyWordUploadOutBody setKeyCity(String keyCity) {
		this.keyCity = keyCity;
		return this;
	}

	@JSONField(name = "key_brand")
	public String getKeyBrand() {
		return keyBrand;
	}

	@JSONField(name = "key_brand")
	public KeyWordUploadOutBody setKeyBrand(String keyBrand) {
		this.keyBrand = keyBrand;
		return this;
	}

	@Override
	public String toString() {
		return "KeyWordUploadOutBody [keyCity=" + keyCity + ", keyBrand="
				+ keyBrand + "]";
	}
}
