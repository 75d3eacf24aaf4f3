/*
 * Request body carrying one license string, which keeps its own name in JSON.
 */
package com.zalvonix.carclub.model;

public class PlateSelectOutBody {

	private String license;
	
	public String getLicense() {
		return license;
	}
	public PlateSelectOutBody setLicense(String license) {
		this.license = license;
		return this;
	}
	
}
