/*
 * Callback for a left navigation click, returning a boolean result.
 */
package com.zalvonix.carclub.act;

public interface NaviLeftListener {

	boolean onLeftClicked();
}
