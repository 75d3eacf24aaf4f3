/*
 * Request body recording a plate switch: the new plate under new_license_number and an int credit,
 * which keeps its own name.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PlateChangeOutBody {
	private String license;
	/**
	 * An unset credit is 0, the int default.
	 */
	private int credit;

	@JSONField(name="new_license_number")
	public String getLicense() {
		return license;
	}

	@JSONField(name="new_license_number")
	public PlateChangeOutBody setLicense(String license) {
		this.license = license;
		return this;
	}

	public int getCredit() {
		return credit;
	}

	public PlateChangeOutBody setCredit(int credit) {
		this.credit = credit;
		return this;
	}
}
