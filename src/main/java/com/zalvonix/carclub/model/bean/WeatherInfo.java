/*
 * Bean for the current weather, with all four values held as strings. nowTemperature and carWash
 * travel as now_temperature and car_wash, while weather and pm25 keep their own names. No value is
 * parsed, so any unit or wording the server sends passes through unchanged.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 天气信息: 当前温度, 天气, PM2.5, 洗车指数("适宜"时宜洗车)
 */
public class WeatherInfo {

	private String nowTemperature;
	private String weather;
	private String pm25;
	private String carWash;

	@JSONField(name="now_temperature")
	public String getNowTemperature() {
		return nowTemperature;
	}

	@JSONField(name="now_temperature")
	public void setNowTemperature(String nowTemperature) {
		this.nowTemperature = nowTemperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	@JSONField(name="car_wash")
	public String getCarWash() {
		return carWash;
	}

	@JSONField(name="car_wash")
	public void setCarWash(String carWash) {
		this.carWash = carWash;
	}

	@Override
	public String toString() {
		return "WeatherInfo [nowTemperature=" + nowTemperature + ", weather=" + weather
				+ ", pm25=" + pm25 + ", carWash=" + carWash + "]";
	}

}
