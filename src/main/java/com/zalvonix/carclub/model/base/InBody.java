/*
 * Base class of every reply body, carrying the error code and its description under snake-case
 * JSON names. Subclasses add their own fields and append this class's toString as super.
 */
package com.zalvonix.carclub.model.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 响应体基类: error_code以"0"开头表示业务成功, 非0开头后剩3位标识具体错误
 */
public class InBody {

	/**
	 * Kept as a string, so leading zeros survive parsing.
	 */
	private String errorCode;
	private String errorDescription;

	@JSONField(name="error_code")
	public String getErrorCode() {
		return errorCode;
	}

	@JSONField(name="error_code")
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@JSONField(name="error_description")
	public String getErrorDescription() {
		return errorDescription;
	}

	@JSONField(name="error_description")
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	@Override
	public String toString() {
		return "InBody [errorCode=" + errorCode + ", errorDescription=" + errorDescription + "]";
	}

}
