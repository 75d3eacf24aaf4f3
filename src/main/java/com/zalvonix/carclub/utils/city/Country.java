/*
 * Plain holder for the province list and the cities of each province. CityPicker looks cities up
 * by province name, so every entry in provinces needs a key in citys. Nothing is checked or copied
 * here.
 */
package com.zalvonix.carclub.utils.city;

import java.util.List;
import java.util.Map;

/**
 * The contents of citys.json: the province names in order, and each province's city names.
 */
public class Country {

	private List<String> provinces;
	private Map<String, List<String>> citys;

	public List<String> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<String> provinces) {
		this.provinces = provinces;
	}

	public Map<String, List<String>> getCitys() {
		return citys;
	}

	public void setCitys(Map<String, List<String>> citys) {
		this.citys = citys;
	}
}
