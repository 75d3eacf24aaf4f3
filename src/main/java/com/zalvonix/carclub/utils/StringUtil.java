/*
 * A null string, or one that is empty after trimming, counts as empty.
 */
package com.zalvonix.carclub.utils;

public class StringUtil {

	/**
	 * null, 空串或只含空白字符时为空
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}
}
