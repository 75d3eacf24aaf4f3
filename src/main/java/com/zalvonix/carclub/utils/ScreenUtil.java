/*
 * Reports the display's width, height and density dpi in pixels, as seen by the given context.
 */
package com.zalvonix.carclub.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

	private static DisplayMetrics metrics(Context context) {
		// Values come from this context's resources, so they follow its current configuration,
		// such as rotation.
		return context.getResources().getDisplayMetrics();
	}

	/** 屏幕宽度(像素) */
	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	/** 屏幕高度(像素) */
	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/** 屏幕密度(dpi) */
	public static int getScreenDpi(Context context) {
		return metrics(context).densityDpi;
	}
}
