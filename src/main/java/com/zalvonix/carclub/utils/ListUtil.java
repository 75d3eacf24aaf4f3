/*
 * Treats a null collection and an empty collection the same.
 */
package com.zalvonix.carclub.utils;

import java.util.Collection;

public class ListUtil {

	/**
	 * null或没有元素时为空
	 */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
