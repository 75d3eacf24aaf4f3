/*
 * Null-tolerant helpers for filling views and unboxing values, so callers can pass fields straight
 * from beans whose values may be missing.
 */
package com.zalvonix.carclub.biz;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 空值安全的取值和显示
 */
public class Safer {

	/**
	 * A null text shows as empty.
	 */
	public static void text(TextView tv, String text) {
		if (tv != null) {
			tv.setText(text == null ? "" : text);
		}
	}

	/**
	 * A null text leaves the view's text as it is.
	 */
	public static void textNotNull(TextView tv, String text) {
		if (tv != null && text != null) {
			tv.setText(text);
		}
	}

	/**
	 * A null or recycled bitmap leaves the view's image as it is.
	 */
	public static void image(ImageView iv, Bitmap bm) {
		if (iv != null && bm != null && !bm.isRecycled()) {
			iv.setImageBitmap(bm);
		}
	}

	/**
	 * A null Integer gives 0 instead of throwing on unboxing.
	 */
	public static int getInt(Integer i) {
		return i == null ? 0 : i;
	}

	/**
	 * A null Boolean counts as false.
	 */
	public static boolean getBoolean(Boolean b) {
		return b != null && b;
	}
}
