/*
 * Turns a colour string into an Android colour int, returning the caller's default when the string
 * is blank or cannot be parsed.
 */
package com.zalvonix.carclub.utils;

import android.graphics.Color;

public class ColorUtil {

	/**
	 * 解析颜色字符串(如"#RRGGBB"), 为空或无法解析时返回默认颜色
	 */
	public static int genColor(String color, int defColor) {
		if (StringUtil.isEmpty(color)) {
			return defColor;
		}
		try {
			return Color.parseColor(color.trim());
		} catch (IllegalArgumentException e) {
			return defColor;
		}
	}
}
