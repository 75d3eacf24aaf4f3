/*
 * Holds the uid returned by registration. The setter chains, and toString appends InBody's own
 * string after the uid.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

public class RegistInBody extends InBody {
	
	private String uid;
	
	public String getUid() {
		return uid;
	}

	public RegistInBody setUid(String uid) {
		this.uid = uid;
		return this;
	}

	@Override
	public String toString() {
		return "RegistInBody [uid=" + uid + ", "
						+ "super=" + super.toString() + "]";
	}
	
}
