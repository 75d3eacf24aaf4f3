/*
 * Bean describing the phone. imei, imsi and model use their own names in JSON, and osVersion uses
 * os_version. Every setter returns the object, so the fields can be filled in one chained
 * expression. Values are stored as given, null included.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 设备信息, 注册时以device_info上传; imei和imsi同时放在请求头中
 */
public class DeviceInfo {

	private String imei;
	private String imsi;
	private String model;
	private String osVersion;

	public String getImei() {
		return imei;
	}

	public DeviceInfo setImei(String imei) {
		this.imei = imei;
		return this;
	}

	public String getImsi() {
		return imsi;
	}

	public DeviceInfo setImsi(String imsi) {
		this.imsi = imsi;
		return this;
	}

	public String getModel() {
		return model;
	}

	public DeviceInfo setModel(String model) {
		this.model = model;
		return this;
	}

	@JSONField(name="os_version")
	public String getOsVersion() {
		return osVersion;
	}

	@JSONField(name="os_version")
	public DeviceInfo setOsVersion(String osVersion) {
		this.osVersion = osVersion;
		return this;
	}

	@Override
	public String toString() {
		return "DeviceInfo [imei=" + imei + ", imsi=" + imsi + ", model=" + model
				+ ", osVersion=" + osVersion + "]";
	}

}
