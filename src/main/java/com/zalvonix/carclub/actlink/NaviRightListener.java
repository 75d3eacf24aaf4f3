/*
 * Pairs a right-button text value with that button's click handler.
 */
package com.zalvonix.carclub.actlink;

import android.view.View;

public interface NaviRightListener
{
	public int rightText();

	public void onRightClicked(View v);
}
