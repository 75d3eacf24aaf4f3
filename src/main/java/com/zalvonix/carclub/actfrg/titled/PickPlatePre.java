/*
 * Lets the user build a plate prefix from two scrolling pickers, a region abbreviation and a
 * letter, and returns it to the calling activity. onCreateView finds the pickers and wires the
 * complete button, and onViewCreated fills both pickers and sets their starting rows. Pressing the
 * button concatenates the two selections and returns the string under PLATE_PRE with RESULT_OK.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.widget.ScrollerNumberPicker;

import java.util.Arrays;
import java.util.List;

public class PickPlatePre extends TitleFragment {
	public static final String PLATE_PRE = "plate_pre";

	private static final List<String> letters = Arrays.asList("A", "B", "C",
			"D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
	/**
	 * Entries for the first picker; the second picker uses letters, A to Z in order.
	 */
	private final List<String> locates = Arrays.asList("京", "沪", "浙", "苏", "粤",
			"鲁", "晋", "冀", "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣",
			"闽", "陕", "甘", "蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏", "港",
			"澳", "台");

	private ScrollerNumberPicker locatePicker, letterPicker;

	@Override
	public int getTitleId() {
		return R.string.pick_city;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pick_platepre, container, false);

		locatePicker = (ScrollerNumberPicker) rootView
				.findViewById(R.id.pre_locate);
		letterPicker = (ScrollerNumberPicker) rootView
				.findViewById(R.id.pre_letter);

		rootView.findViewById(R.id.city_complete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						// The result key PLATE_PRE is the same key PlateChange reads its prefix
						// from.
						i.putExtra(PLATE_PRE, getPicked());
						getActivity().setResult(Activity.RESULT_OK, i);
						getActivity().finish();
					}
				});

		return rootView;
	}

	public String getPicked() {
		// Region text comes first, then the letter; with the defaults this is the third entry of
		// locates followed by "A".
		return locatePicker.getSelectedText() + letterPicker.getSelectedText();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The pickers were assigned in onCreateView, which runs first, so they can be filled here;
		// the defaults select index 2 of locates and index 0 of letters.
		locatePicker.setData(locates);
		letterPicker.setData(letters);
		locatePicker.setDefault(2);
		letterPicker.setDefault(0);
	}

}
