/*
 * Lets an activity run setup in two phases around setting its content.
 */
package com.zalvonix.carclub.actlink;

public interface ActDecorator
{
	/**
	 * 在setContentView之前调用此方法
	 */
	void beforeContentView();

	/**
	 * 在setContentView之后调用此方法
	 */
	void afterContentView();
}
