/*
 * Brand list adapter that keeps its brands to answer getItem and to jump to a letter.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;

import com.zalvonix.carclub.model.bean.BrandDetail;

import java.util.List;

/**
 * CarBrandListAdapter over a given list of brands, whose items are the brands and which finds the
 * first brand of a letter.
 */
public class CarBrandAdapter extends CarBrandListAdapter {

	private final List<BrandDetail> brands;

	public CarBrandAdapter(Activity act, List<BrandDetail> brands) {
		super(act);
		this.brands = brands;
		setData(brands);
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	/**
	 * Position of the first brand whose first letter is section, ignoring case, or -1.
	 */
	public int getPositionForSection(char section) {
		// With first letters "a", "B", "c", section 'b' matches at 1; brands with a null or empty
		// letter are skipped.
		for (int i = 0; i < brands.size(); i++) {
			String letter = brands.get(i).getFirstLetter();
			if (letter != null && letter.length() > 0
					&& Character.toUpperCase(letter.charAt(0)) == Character.toUpperCase(section)) {
				return i;
			}
		}
		return -1;
	}
}
