/*
 * Holds four string values (time, uid, imei, imsi). Each setter returns the same instance so calls
 * can be chained, e.g. new OutHead().setTime(t).setUid(u). toString prints all four in bracketed
 * form.
 */
package com.zalvonix.carclub.model.base;

public class OutHead {

	private String time;
	private String uid;
	private String imei;
	private String imsi;
	public String getTime() {
		return time;
	}

	public OutHead setTime(String time) {
		this.time = time;
		return this;
	}

	public String getUid() {
		return uid;
	}

	public OutHead setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public String getImei() {
		return imei;
	}

	public OutHead setImei(String imei) {
		this.imei = imei;
		return this;
	}

	public String getImsi() {
		return imsi;
	}

	public OutHead setImsi(String imsi) {
		this.imsi = imsi;
		return this;
	}

	@Override
	public String toString() {
		return "OutHead [time=" + time + ", uid=" + uid + ", imei=" + imei + ", imsi=" + imsi + "]";
	}

}
