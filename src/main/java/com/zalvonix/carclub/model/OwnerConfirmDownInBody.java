/*
 * Response body extending InBody with one CarAuthenticate record bound to the authenticate_info
 * JSON key.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.CarAuthenticate;

public class OwnerConfirmDownInBody extends InBody {

	private CarAuthenticate authenticateInfo;

	@JSONField(name = "authenticate_info")
	public CarAuthenticate getAuthenticateInfo() {
		return authenticateInfo;
	}

	/**
	 * Returns this, so the record can be set within a chain; the object passed in is stored as is.
	 */
	@JSONField(name = "authenticate_info")
	public OwnerConfirmDownInBody setAuthenticateInfo(CarAuthenticate authenticateInfo) {
		this.authenticateInfo = authenticateInfo;
		return this;
	}
}
