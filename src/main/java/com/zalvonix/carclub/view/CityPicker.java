/*
 * Compound view with two NumberPicker wheels inflated from R.layout.city_picker. Callers set
 * provinces and cities first, then call initView. Turning the province wheel reloads the city
 * wheel for that province, and getCity_string reads both wheels.
 */
package com.zalvonix.carclub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zalvonix.carclub.R;

import java.util.List;
import java.util.Map;

/**
 * Two wheels: the provinces, and the cities of the province shown.
 */
public class CityPicker extends LinearLayout {

	/**
	 * The lists are kept by reference, so later changes to them reach the wheels only after
	 * setValues runs again.
	 */
	private List<String> provinces;
	private Map<String, List<String>> citys;
	private final NumberPicker pickProvince;
	private final NumberPicker pickCity;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);
		pickProvince = (NumberPicker) findViewById(R.id.province);
		pickCity = (NumberPicker) findViewById(R.id.city);
	}

	/**
	 * Returns this, so the setters and initView can be chained.
	 */
	public CityPicker setProvinces(List<String> provinces) {
		this.provinces = provinces;
		return this;
	}

	public CityPicker setCitys(Map<String, List<String>> citys) {
		this.citys = citys;
		return this;
	}

	/**
	 * Call after the provinces and cities are set; shows the first province's cities.
	 */
	public void initView() {
		// Needs a non-empty provinces list, because the city wheel starts from index 0.
		setValues(pickProvince, provinces);
		pickProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The wheel value is used as an index into provinces, then the name is looked up
				// in citys; the city wheel resets to its first city.
				setValues(pickCity, citys.get(provinces.get(newVal)));
			}
		});
		// The listener only fires on later changes, so the first province's cities are loaded here
		// by hand.
		setValues(pickCity, citys.get(provinces.get(0)));
	}

	private static void setValues(NumberPicker picker, List<String> values) {
		// The old names go first, as they may be longer than the new range.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// Values are indices: a list of 3 cities gives the range 0..2.
		picker.setMaxValue(values.size() - 1);
		picker.setDisplayedValues(values.toArray(new String[values.size()]));
		// Wrapping is turned off only after the range is set, so the wheel stops at both ends.
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	/**
	 * The province and city shown, as "浙江 杭州市", or null while the picker has no provinces.
	 */
	public String getCity_string() {
		if (provinces == null)
			return null;
		// Both wheel values are indices into the same lists that setValues loaded.
		String province = provinces.get(pickProvince.getValue());
		return province + " " + citys.get(province).get(pickCity.getValue());
	}
}
