/*
 * Carries a car authentication record, binding car number, authenticated car, frame number and
 * license image to snake_case JSON keys through fastjson annotations. Every setter returns this,
 * so all values can be set in one chain.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CarAuthenticate {

	private String carNumber ;
	private String authenticateCar ;
	private String frameNumber ;
	private String  licenseImg;
	@JSONField(name = "car_number")
	public String getCarNumber() {
		return carNumber;
	}
	@JSONField(name = "car_number")
	public CarAuthenticate setCarNumber(String carNumber) {
		this.carNumber = carNumber;
		return this;
	}
	@JSONField(name = "authenticate_car")
	public String getAuthenticateCar() {
		return authenticateCar;
	}
	@JSONField(name = "authenticate_car")
	public CarAuthenticate setAuthenticateCar(String authenticateCar) {
		this.authenticateCar = authenticateCar;
		return this;
	}
	@JSONField(name = "frame_number")
	public String getFrameNumber() {
		return frameNumber;
	}
	@JSONField(name = "frame_number")
	public CarAuthenticate setFrameNumber(String frameNumber) {
		this.frameNumber = frameNumber;
		return this;
	}
	/**
	 * The accessor pair is named getLicense/setLicense, but the annotation makes its JSON key
	 * license_img, matching the licenseImg field it reads and writes.
	 */
	@JSONField(name = "license_img")
	public String getLicense() {
		return licenseImg;
	}
	@JSONField(name = "license_img")
	public CarAuthenticate setLicense(String license) {
		this.licenseImg = license;
		return this;
	}
	/**
	 * Prints all four fields under the label written in the string rather than the class name.
	 */
	@Override
	public String toString() {
		return "OwnerConfirmDownInBody [carNumber=" + carNumber + ", authenticateCar=" + authenticateCar
										+ ", frameNumber=" + frameNumber  + ", licenseImg=" + licenseImg + "]";
	}
	
	
	
}
