/*
 * Request body for owner verification that holds the plate number, the verified plate, the frame
 * number and a licence image, each under its own snake_case JSON key. All four setters return
 * this, so the body can be filled in one chain.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class OwnerConfirmOutBody {
	
	private String carNumber;//车牌号
	private String authenticateCar;//认证的车牌号
	private String frameNumber;//车架号
	private String licenseImg;//行驶证图片
	

	@JSONField(name = "car_number")
	public String getCarNumber() {
		return carNumber;
	}
	
	@JSONField(name = "car_number")
	public OwnerConfirmOutBody setCarNumber(String carNumber) {
		this.carNumber = carNumber;
		return this;
	}

	@JSONField(name = "authenticate_car")
	public String getAuthenticateCar() {
		return authenticateCar;
	}
	
	@JSONField(name = "authenticate_car")
	public OwnerConfirmOutBody setAuthenticateCar(String authenticateCar) {
		this.authenticateCar = authenticateCar;
		return this;
	}

	@JSONField(name = "frame_number")
	public String getFrameNumber() {
		return frameNumber;
	}

	@JSONField(name = "frame_number")
	public OwnerConfirmOutBody setFrameNumber(String frameNumber) {
		this.frameNumber = frameNumber;
		return this;
	}

	/**
	 * The accessors are named getLicense and setLicense although the field is licenseImg; the JSON
	 * key license_img comes from the annotation, not from the accessor name.
	 */
	@JSONField(name = "license_img")
	public String getLicense() {
		return licenseImg;
	}

	@JSONField(name = "license_img")
	public OwnerConfirmOutBody setLicense(String licenseImg) {
		this.licenseImg = licenseImg;
		return this;
	}
}
