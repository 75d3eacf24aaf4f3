/*
 * Reply body that adds the user's credit to the error fields of InBody; as an int, the credit
 * reads 0 until it is set.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

/**
 * 用户当前积分, 读自credit
 */
public class CreditInBody extends InBody {

	private int credit;

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	@Override
	public String toString() {
		return "CreditInBody [credit=" + credit + ", super=" + super.toString() + "]";
	}
}
