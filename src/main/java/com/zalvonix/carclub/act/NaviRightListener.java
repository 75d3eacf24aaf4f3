/*
 * Supplies a right navigation text value and handles its click.
 */
package com.zalvonix.carclub.act;

import android.view.View;

public interface NaviRightListener {

	int rightText();

	void onRightClicked(View txtRight);
}
