/*
 * Small helpers that apply one listener or one tag to many views, clear tags through a whole view
 * tree, and test whether all values are null. The view helpers skip null views.
 */
package com.zalvonix.carclub.biz;

import android.view.View;
import android.view.ViewGroup;

/**
 * 界面小工具
 */
public class UiTool {

	/**
	 * Sets the listener on each view; null views are skipped.
	 */
	public static void listenClick(View.OnClickListener l, View... views) {
		for (View v : views) {
			if (v != null) {
				v.setOnClickListener(l);
			}
		}
	}

	/**
	 * Every view gets the same tag object.
	 */
	public static void tagViews(Object tag, View... views) {
		for (View v : views) {
			if (v != null) {
				v.setTag(tag);
			}
		}
	}

	/**
	 * Clears the tag of the view and of every view inside it.
	 */
	public static void clearAllTags(View v) {
		if (v == null) {
			return;
		}
		v.setTag(null);
		// Recurses depth-first into each child, so nested groups are cleared at every level.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				clearAllTags(g.getChildAt(i));
			}
		}
	}

	/**
	 * true when every value is null
	 */
	public static boolean isAllNull(Object... values) {
		// With no values the loop never runs, and the result is true.
		for (Object o : values) {
			if (o != null) {
				return false;
			}
		}
		return true;
	}
}
