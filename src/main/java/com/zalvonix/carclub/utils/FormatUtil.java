/*
 * Formats the current time with Constants.TIME_FORMAT and converts dip to pixels using the system
 * display density.
 */
package com.zalvonix.carclub.utils;

import android.content.res.Resources;

import com.zalvonix.carclub.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {

	/**
	 * 当前时间, 格式为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateString() {
		return new SimpleDateFormat(Constants.TIME_FORMAT, Locale.CHINA).format(new Date());
	}

	/**
	 * dip转为像素
	 */
	public static int pixOfDip(float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
