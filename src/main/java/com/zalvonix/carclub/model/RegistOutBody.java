/*
 * Builds a registration body from a DeviceInfo and an AppInfo. fastjson writes these under the
 * device_info and app_info keys, set by annotations on both accessors. Each setter returns this,
 * so both parts can be set in one chained expression. The DeviceInfo and AppInfo objects are
 * stored by reference, not copied.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.AppInfo;
import com.zalvonix.carclub.model.bean.DeviceInfo;

public class RegistOutBody {

	private DeviceInfo deviceInfo;
	
	private AppInfo appInfo;
	
	@JSONField(name="device_info")
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	@JSONField(name="device_info")
	public RegistOutBody setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
		return this;
	}
	
	@JSONField(name="app_info")
	public AppInfo getAppInfo() {
		return appInfo;
	}

	@JSONField(name="app_info")
	public RegistOutBody setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
		return this;
	}

	@Override
	public String toString() {
		return "RegistBody [deviceInfo=" + deviceInfo + "]";
	}
}
