/*
 * Wraps one inform entry from JSON: inform_id and inform_type are plain strings, and each
 * inform_NN key binds to its own typed payload field through fastjson annotations. The type of
 * each slot decides how that key's object is parsed: 01 and 02 as InformCmt, 03 and 04 as
 * InformPrs, 05 as InformGrpNtc, 06 as InformGrp, 07 and 08 as InformUsr, 09 as Push, and 13 to 16
 * as InformFollowed, InformVoted, InformAnswered and InformFollowedAnswered. Any slot whose key is
 * absent stays null, so a reader should null-check the slot that matches inform_type.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class InformBox {

	private String informId;
	private String informType;
	/**
	 * Both comment slots share one type, so the same fields are read for inform_01 and inform_02,
	 * and only the key tells them apart.
	 */
	private InformCmt inform01;
	private InformCmt inform02;
	private InformPrs inform03;
	private InformPrs inform04;
	private InformGrpNtc inform05;
	private InformGrp inform06;
	private InformUsr inform07;
	private InformUsr inform08;
	private Push inform09;
	private InformFollowed inform13;
	private InformVoted inform14;
	private InformAnswered inform15;
	private InformFollowedAnswered inform16;
	/**
	 * The setters for slots 13 to 16 return void, unlike those for slots 01 to 09 below, so they
	 * cannot be chained.
	 */
	@JSONField(name = "inform_13")
	public InformFollowed getInform13() {
		return inform13;
	}
	@JSONField(name = "inform_13")
	public void setInform13(InformFollowed inform13) {
		this.inform13 = inform13;
	}
	@JSONField(name = "inform_15")
	public InformAnswered getInform15() {
		return inform15;
	}
	@JSONField(name = "inform_15")
	public void setInform15(InformAnswered inform15) {
		this.inform15 = inform15;
	}
	@JSONField(name = "inform_14")
	public InformVoted getInform14() {
		return inform14;
	}
	@JSONField(name = "inform_14")
	public void setInform14(InformVoted inform14) {
		this.inform14 = inform14;
	}
	@JSONField(name = "inform_16")
	public InformFollowedAnswered getInform16() {
		return inform16;
	}
	@JSONField(name = "inform_16")
	public void setInform16(InformFollowedAnswered inform16) {
		this.inform16 = inform16;
	}
	@JSONField(name = "inform_id")
	public String getInformId() {
		return informId;
	}
	@JSONField(name = "inform_id")
	public InformBox setInformId(String informId) {
		this.informId = informId;
		return this;
	}
	/**
	 * A string-typed value such as "05" is held as text, leading zero included.
	 */
	@JSONField(name = "inform_type")
	public String getInformType() {
		return informType;
	}
	@JSONField(name = "inform_type")
	public InformBox setInformType(String informType) {
		this.informType = informType;
		return this;
	}
	@JSONField(name = "inform_01")
	public InformCmt getInform01() {
		return inform01;
	}
	@JSONField(name = "inform_01")
	public InformBox setInform01(InformCmt inform01) {
		this.inform01 = inform01;
		return this;
	}
	@JSONField(name = "inform_02")
	public InformCmt getInform02() {
		return inform02;
	}
	@JSONField(name = "inform_02")
	public InformBox setInform02(InformCmt inform02) {
		this.inform02 = inform02;
		return this;
	}
	@JSONField(name = "inform_03")
	public InformPrs getInform03() {
		return inform03;
	}
	@JSONField(name = "inform_03")
	public InformBox setInform03(InformPrs inform03) {
		this.inform03 = inform03;
		return this;
	}
	@JSONField(name = "inform_04")
	public InformPrs getInform04() {
		return inform04;
	}
	@JSONField(name = "inform_04")
	public InformBox setInform04(InformPrs inform04) {
		this.inform04 = inform04;
		return this;
	}
	@JSONField(name = "inform_05")
	public InformGrpNtc getInform05() {
		return inform05;
	}
	@JSONField(name = "inform_05")
	public InformBox setInform05(InformGrpNtc inform05) {
		this.inform05 = inform05;
		return this;
	}
	@JSONField(name = "inform_06")
	public InformGrp getInform06() {
		return inform06;
	}
	@JSONField(name = "inform_06")
	public InformBox setInform06(InformGrp inform06) {
		this.inform06 = inform06;
		return this;
	}
	@JSONField(name = "inform_07")
	public InformUsr getInform07() {
		return inform07;
	}
	@JSONField(name = "inform_07")
	public InformBox setInform07(InformUsr inform07) {
		this.inform07 = inform07;
		return this;
	}
	@JSONField(name = "inform_08")
	public InformUsr getInform08() {
		return inform08;
	}
	@JSONField(name = "inform_08")
	public InformBox setInform08(InformUsr inform08) {
		this.inform08 = inform08;
		return this;
	}
	@JSONField(name = "inform_09")
	public Push getInform09() {
		return inform09;
	}
	@JSONField(name = "inform_09")
	public InformBox setInform09(Push inform09) {
		this.inform09 = inform09;
		return this;
	}

}
