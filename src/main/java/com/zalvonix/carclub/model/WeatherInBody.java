/*
 * Holds one WeatherInfo on top of InBody, read from the weather_info key through annotations on
 * both accessors.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.WeatherInfo;

public class WeatherInBody extends InBody {
	
	/**
	 * Null if the reply leaves out weather_info.
	 */
	private WeatherInfo weatherInfo;

	@JSONField(name="weather_info")
	public WeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	@JSONField(name="weather_info")
	public void setWeatherInfo(WeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}

	
}
