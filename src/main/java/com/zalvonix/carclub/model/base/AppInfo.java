/*
 * Bean describing the installed app. Each field is annotated on both getter and setter, so
 * fastjson writes and reads the snake-case names. Each setter returns the object, so an AppInfo
 * can be filled in one chain.
 */
package com.zalvonix.carclub.model.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 应用信息, 注册时以app_info上传
 */
public class AppInfo {

	private String packageName;
	private String versionName;
	/**
	 * An int, so it stays 0 until set.
	 */
	private int versionCode;

	@JSONField(name="package_name")
	public String getPackageName() {
		return packageName;
	}

	@JSONField(name="package_name")
	public AppInfo setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	@JSONField(name="version_name")
	public String getVersionName() {
		return versionName;
	}

	@JSONField(name="version_name")
	public AppInfo setVersionName(String versionName) {
		this.versionName = versionName;
		return this;
	}

	@JSONField(name="version_code")
	public int getVersionCode() {
		return versionCode;
	}

	@JSONField(name="version_code")
	public AppInfo setVersionCode(int versionCode) {
		this.versionCode = versionCode;
		return this;
	}

	@Override
	public String toString() {
		return "AppInfo [packageName=" + packageName + ", versionName=" + versionName
				+ ", versionCode=" + versionCode + "]";
	}

}
