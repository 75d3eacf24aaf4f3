/*
 * Holds a car model's name, series and logo as plain strings, which fastjson maps to snake_case
 * JSON keys through the annotated accessors. Each setter returns this, so a caller can chain
 * setters while building an instance.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 车型详细信息类
 */
public class ModelDetail {
	
	private String modelName;
	private String modelSeries;
	private String modelLogo;
	
	@JSONField(name = "model_name")
	public String getModelName() {
		return modelName;
	}
	
	/**
	 * Getter and setter carry the same key, so model_name is used both when reading and when
	 * writing JSON.
	 */
	@JSONField(name = "model_name")
	public ModelDetail setModelName(String modelName) {
		this.modelName = modelName;
		return this;
	}
	
	@JSONField(name = "model_series")
	public String getModelSeries() {
		return modelSeries;
	}
	
	@JSONField(name = "model_series")
	public ModelDetail setModelSeries(String modelSeries) {
		this.modelSeries = modelSeries;
		return this;
	}
	
	@JSONField(name = "model_logo")
	public String getModelLogo() {
		return modelLogo;
	}

	@JSONField(name = "model_logo")
	public ModelDetail setModelLogo(String modelLogo) {
		this.modelLogo = modelLogo;
		return this;
	}



}
