/*
 * Request body naming the city for an oil price query.
 */
package com.zalvonix.carclub.model;

public class OilPriceOutBody {

	private String city;

	public String getCity() {
		return city;
	}

	public OilPriceOutBody setCity(String city) {
		this.city = city;
		return this;
	}
}
