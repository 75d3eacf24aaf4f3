/*
 * Carries a city name, written under its plain property name city; the setter returns this so it
 * can be chained.
 */
package com.zalvonix.carclub.model;

public class WeatherOutBody {
	
	private String city;

	public String getCity() {
		return city;
	}

	public WeatherOutBody setCity(String city) {
		this.city = city;
		return this;
	}

	
	
}
