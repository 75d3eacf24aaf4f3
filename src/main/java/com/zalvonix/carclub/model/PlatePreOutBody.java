/*
 * Request body naming the city whose plate prefix is looked up.
 */
package com.zalvonix.carclub.model;

public class PlatePreOutBody {

	private String city;
	
	public String getCity() {
		return city;
	}
	public PlatePreOutBody setCity(String city) {
		this.city = city;
		return this;
	}
	
}
