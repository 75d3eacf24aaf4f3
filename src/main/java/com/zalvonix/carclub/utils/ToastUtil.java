/*
 * Keeps one static Toast reference. show cancels the previous toast before making and showing a
 * new one; cancel clears the reference.
 */
package com.zalvonix.carclub.utils;

import android.widget.Toast;

import com.zalvonix.carclub.HcbApp;

/**
 * 全局Toast: 同一时刻只显示一个, 新的替换旧的
 */
public class ToastUtil {

	private static Toast toast;

	public static void show(String text) {
		show(text, false);
	}

	/**
	 * @param isLong 是否长时间显示
	 */
	public static void show(String text, boolean isLong) {
		// Cancelling first means a short toast can cut off a long one that is still on screen.
		cancel();
		toast = Toast.makeText(HcbApp.getSelf(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
