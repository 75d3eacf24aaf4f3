/*
 * Binds a brand's name, first letter and logo to the JSON keys brand_name, first_letter and
 * brand_logo through fastjson annotations on each getter and setter pair. Setters return this for
 * chaining, and toString prints the three values.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BrandDetail {

	private String name;
	private String firstLetter;
	/**
	 * Read and written only through the brandLogo getter and setter, whose annotations set the
	 * JSON key, so the capitalised field name does not decide it.
	 */
	private String BrandLogo;
	@JSONField(name = "brand_name")
	public String getName() {
		return name;
	}
	@JSONField(name = "brand_name")
	public BrandDetail setName(String name) {
		this.name = name;
		return this;
	}
	@JSONField(name = "first_letter")
	public String getFirstLetter() {
		return firstLetter;
	}
	@JSONField(name = "first_letter")
	public BrandDetail setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
		return this;
	}
	@JSONField(name = "brand_logo")
	public String getBrandLogo() {
		return BrandLogo;
	}
	@JSONField(name = "brand_logo")
	public BrandDetail setBrandLogo(String brandLogo) {
		BrandLogo = brandLogo;
		return this;
	}
	@Override
	public String toString() {
		return "BrandDetail [name=" + name + ", firstLetter=" + firstLetter + ", BrandLogo=" + BrandLogo + "]";
	}
	
	
}
