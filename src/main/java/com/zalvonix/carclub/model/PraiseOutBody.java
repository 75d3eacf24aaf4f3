/*
 * Carries a single nid; the setter returns this so it can be chained.
 */
package com.zalvonix.carclub.model;

public class PraiseOutBody {

	private String nid;

	public String getNid() {
		return nid;
	}

	public PraiseOutBody setNid(String nid) {
		this.nid = nid;
		return this;
	}
	
}
