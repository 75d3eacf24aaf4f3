/*
 * Dialog that lists four fuel grades and their prices for a city and lets the user pick one.
 * setOilInfo fills each grade's price from a map, and onCreateView fills one row per grade from
 * the children of gas_group. Tapping a row stores the grade in Preferences, records its index and
 * dismisses. onDismiss then reports the chosen grade and price to the OnDismissListener at most
 * once. Other taps close the dialog without a choice, except taps on dlg_group, which are ignored.
 */
package com.zalvonix.carclub.actdlg;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OilChooseDialog extends BaseDialog implements OnClickListener {

	private static final Logger LOG = LoggerFactory
			.getLogger(OilChooseDialog.class);

	private static final String PRICE_NONE = "--";

	/**
	 * Grade keys in row order: row i shows types[i] and prices[i].
	 */
	private static final String[] types = new String[] { "90", "93", "97", "0" };
	/**
	 * static, so the prices from setOilInfo are shared by every instance until the next call; the
	 * entries are null before the first call.
	 */
	private static final String[] prices = new String[types.length];

	private OnDismissListener _dismissListener;
	private RelativeLayout group;

	private String city = "杭州";
	/**
	 * -1 means no grade was picked, and onDismiss then reports nothing.
	 */
	private int choice = -1;

	private TextView[] txtTypes = new TextView[types.length];
	private TextView[] txtPrices = new TextView[types.length];
	private TextView txtCity;

	public OilChooseDialog setCity(String city) {
		if (city != null)
			this.city = city;
		return this;
	}

	public OilChooseDialog setOilInfo(HashMap<String, String> oilPrices) {
		for (int i = 0; i < types.length; i++) {
			prices[i] = getPrice(types[i], oilPrices);
		}
		return this;
	}

	/**
	 * Returns the value of the first key that contains "E" plus the grade; for example, "93"
	 * matches a key "E93". HashMap iteration order is unspecified, so when several keys match,
	 * which one wins is not fixed. No match gives "--".
	 */
	@SuppressLint("DefaultLocale")
	private String getPrice(String key, HashMap<String, String> oilPrices) {
		Iterator<String> itor = oilPrices.keySet().iterator();
		while (itor.hasNext()) {
			String type = itor.next();
			if (type.contains("E" + key))
				return oilPrices.get(type);
		}
		return PRICE_NONE;
	}
	
	public OilChooseDialog setOnDismissListener(OnDismissListener l) {
		_dismissListener = l;
		return this;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener is cleared after its first call, so a repeated onDismiss reports nothing
		// more.
		if (_dismissListener != null) {
			if (choice >= 0)
				_dismissListener.onDismiss(types[choice], prices[choice]);
			_dismissListener = null;
		}
		super.onDismiss(dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (city == null)
			dismiss();
		View content = inflater.inflate(R.layout.dlg_gastype, container, false);
		group = (RelativeLayout) content.findViewById(R.id.dlg_group);
		txtCity = (TextView) content.findViewById(R.id.gas_city);
		txtCity.setText(city);
		LinearLayout itemGroup = (LinearLayout) content
				.findViewById(R.id.gas_group);
		int count = itemGroup.getChildCount();
		// Stops at the smaller of the child count and the four grades. Each row stores its index
		// as its tag so that onClick can map the row back to a grade.
		for (int i = 0; i < count && i < types.length; i++) {
			View v = itemGroup.getChildAt(i);
			txtTypes[i] = (TextView) itemGroup.getChildAt(i).findViewById(
					R.id.gas_type);
			txtTypes[i].setText(types[i]);
			txtPrices[i] = (TextView) itemGroup.getChildAt(i).findViewById(
					R.id.gas_price);
			// a missing price is shown as the placeholder instead of being parsed
			txtPrices[i].setText(PRICE_NONE.equals(prices[i]) ? PRICE_NONE
					: String.format("￥%1.2f", Float.valueOf(prices[i])));
			v.setTag(i);
			listenClick(v);
		}
		// The root and dlg_group share this handler; they carry no Integer tag, so onClick sends
		// them to the id switch.
		listenClick(content, group);
		return content;
	}

	private void listenClick(View... views) {
		for (View v : views) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// An Integer tag marks a grade row. For example, tag 2 selects "97", saves it and sets
		// choice to 2 before dismiss triggers the report.
		if (tag != null && tag instanceof Integer) {
			int idx = ((Integer) tag).intValue();
			LoggerUtil.t(LOG, "chosed gas:{}#", types[idx]);
			Preferences.setOilType(getActivity(), types[idx]);
			choice = idx;
			dismiss();
		} else {
			switch (v.getId()) {
			// Taps on dlg_group do nothing, so only taps on the surrounding content close the
			// dialog.
			case R.id.dlg_group:
				break;
			default:
				dismiss();
			}
		}
	}

	public interface OnDismissListener {
		public void onDismiss(String type, String price);
	}

}
