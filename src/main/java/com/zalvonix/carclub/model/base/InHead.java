/*
 * Head of every reply: a return code, its description and the server's time. All three are
 * strings, read under snake-case JSON names through annotations on both getter and setter.
 */
package com.zalvonix.carclub.model.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 响应头: return_code为"000"时表示接口及网络层正常
 */
public class InHead {

	private String returnCode;
	private String returnDescription;
	/**
	 * Held as the raw text the server sends; turning it into a time is left to the caller.
	 */
	private String sysTime;

	@JSONField(name="return_code")
	public String getReturnCode() {
		return returnCode;
	}

	@JSONField(name="return_code")
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	@JSONField(name="return_description")
	public String getReturnDescription() {
		return returnDescription;
	}

	@JSONField(name="return_description")
	public void setReturnDescription(String returnDescription) {
		this.returnDescription = returnDescription;
	}

	/**
	 * 服务器时间
	 */
	@JSONField(name="sys_time")
	public String getSysTime() {
		return sysTime;
	}

	@JSONField(name="sys_time")
	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	@Override
	public String toString() {
		return "InHead [returnCode=" + returnCode + ", returnDescription=" + returnDescription
				+ ", sysTime=" + sysTime + "]";
	}

}
