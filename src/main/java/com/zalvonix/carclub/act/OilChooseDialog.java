/*
 * Full-screen dialog that lists four fuel grades with their prices for a city and reports the one
 * picked. setOilInfo must run before the view is created, because onCreateView formats the prices
 * that setOilInfo stored. Each grade row gets its index as a tag, so onClick can record the
 * choice, save it in Preferences and dismiss. onDismiss then hands the chosen grade and price to
 * the listener once.
 */
package com.zalvonix.carclub.act;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OilChooseDialog extends BaseDialog implements View.OnClickListener {

	private static final Logger LOG = LoggerFactory.getLogger(OilChooseDialog.class);

	/**
	 * Grade labels in display order; an index into this array is the value kept in choice and in
	 * each row's tag.
	 */
	private static final String[] types = { "90", "93", "97", "0" };
	/**
	 * Static, so prices set by one setOilInfo call are seen by every instance until the next call.
	 */
	private static final String[] prices = new String[4];
	private static final String PRICE_NONE = "--";

	private String city = "杭州";
	private RelativeLayout group;

	private TextView txtCity;
	private TextView[] txtTypes = new TextView[4];
	private TextView[] txtPrices = new TextView[4];

	/**
	 * -1 means no row was picked, so onDismiss reports nothing.
	 */
	private int choice = -1;
	private OnDismissListener _dismissListener;

	public OilChooseDialog() {
		super();
		setStyle(STYLE_NO_FRAME, 0);
	}

	public OilChooseDialog setCity(String city) {
		if (city != null) {
			this.city = city;
		}
		return this;
	}

	public OilChooseDialog setOilInfo(HashMap<String, String> oilPrices) {
		for (int i = 0, imax = types.length; i < imax; i++) {
			prices[i] = getPrice(types[i], oilPrices);
		}

		return this;
	}

	@SuppressLint("DefaultLocale")
	private String getPrice(String key, HashMap<String, String> oilPrices) {
		Iterator<String> itor = oilPrices.keySet().iterator();

		while (itor.hasNext()) {
			String type = itor.next();
			// A map key matches when it contains the letter E followed by the grade, e.g. key
			// "E93" matches grade "93"; the first match in HashMap iteration order wins, and no
			// match gives the "--" placeholder.
			if (type.contains("E" + key)) {
				return oilPrices.get(type);
			}
		}

		return PRICE_NONE;
	}

	public OilChooseDialog setOnDismissListener(OnDismissListener l) {
		_dismissListener = l;
		return this;
	}

	public interface OnDismissListener {
		void onDismiss(String type, String price);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (_dismissListener != null) {
			if (choice >= 0) {
				_dismissListener.onDismiss(types[choice], prices[choice]);
			}

			// Cleared after use so the callback fires at most once per setOnDismissListener call.
			_dismissListener = null;
		}
		super.onDismiss(dialog);
	}

	@Override
	public String getFragmentName() {
		return OilChooseDialog.class.getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (city == null) {
			dismiss();
		}

		View content = inflater.inflate(R.layout.dlg_gastype, container, false);
		group = (RelativeLayout) content.findViewById(R.id.dlg_group);

		txtCity = (TextView) content.findViewById(R.id.gas_city);
		txtCity.setText(city);

		LinearLayout itemGroup = (LinearLayout) content
				.findViewById(R.id.gas_group);
		final int count = itemGroup.getChildCount();
		// Capped at 4 so extra child views in the layout cannot index past the arrays.
		for (int i = 0; i < count && i < 4; i++) {
			View v = itemGroup.getChildAt(i);

			txtTypes[i] = (TextView) itemGroup.getChildAt(i).findViewById(
					R.id.gas_type);
			txtTypes[i].setText(types[i]);

			txtPrices[i] = (TextView) itemGroup.getChildAt(i).findViewById(
					R.id.gas_price);
			// an unknown price is shown as the placeholder instead of being parsed
			if (PRICE_NONE.equals(prices[i])) {
				txtPrices[i].setText(PRICE_NONE);
			} else {
				// A stored "6.5" is shown as "￥6.50".
				txtPrices[i].setText(String.format("￥%1.2f", Float
						.valueOf(prices[i])));
			}

			v.setTag(i);
			listenClick(v);
		}
		// The root and dlg_group get this listener too; they have no Integer tag, so their clicks
		// go to the switch in onClick.
		listenClick(content, group);

		return content;
	}

	private void listenClick(View... views) {
		for (View v : views) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {

		setWindowArrts();

		super.onResume();
	}

	/* 设置窗口参数 */
	private boolean setWindowArrts() {
		if (getDialog() == null) {
			return false;
		}

		Window dialogWindow = getDialog().getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ScreenUtil.getScreenWidth(getActivity());
		lp.height = ScreenUtil.getScreenHeight(getActivity());

		dialogWindow.setAttributes(lp);

		return true;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null && tag instanceof Integer) {
			int idx = ((Integer) tag).intValue();
			
			LoggerUtil.t(LOG, "chosed gas:{}#", types[idx]);
			Preferences.setOilType(getActivity(), types[idx]);
			
			choice = idx;
			
			dismiss();
			return;
		}

		switch (v.getId()) {
		// Clicks on the inner group are absorbed, so only taps outside it close the dialog.
		case R.id.dlg_group:

			break;

		default:
			dismiss();
			break;
		}
	}
}
