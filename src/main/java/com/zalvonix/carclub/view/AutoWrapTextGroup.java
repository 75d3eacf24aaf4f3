/*
 * A wrapping layout that shows a list of strings as single-line, centered TextViews styled from
 * XML attributes. The constructor reads the text size, color and a background resource once.
 * setTexts replaces all children and add appends one. child builds each label from the stored
 * values, and the click listener set at that moment is attached.
 */
package com.zalvonix.carclub.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.widget.AutoWrapLayout;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoWrapTextGroup extends AutoWrapLayout {

	private static final Logger LOG = LoggerFactory.getLogger(AutoWrapTextGroup.class);
	/**
	 * The constructor reads index 0 as the text size and index 1 as the color.
	 */
	private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};
	private int tabTextSize = 12;
	private ColorStateList tabTextColorStateList = null;
	private int txtBgResId;
	private View.OnClickListener itemListener;

	public AutoWrapTextGroup(Context context) {
		this(context, null);
	}

	public AutoWrapTextGroup(Context cxt, AttributeSet attr) {
		super(cxt, attr);
		TypedArray t = cxt.obtainStyledAttributes(attr, ATTRS);
		// In pixels; without the attribute, 12sp.
		tabTextSize = t.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				tabTextSize, getResources().getDisplayMetrics()));
		tabTextColorStateList = t.getColorStateList(1);
		t.recycle();

		t = cxt.obtainStyledAttributes(attr, R.styleable.AutoWrapTextGroup);
		txtBgResId = t.getResourceId(R.styleable.AutoWrapTextGroup_textBg, 0);
		t.recycle();
	}

	/**
	 * Only labels created after this call get the listener; labels already shown keep whatever
	 * they had.
	 */
	public void setItemClickLietener(View.OnClickListener l) {
		this.itemListener = l;
	}

	public void setTexts(List<String> list) {
		// Clears earlier labels so the group shows exactly the given list; a null list throws in
		// the loop.
		this.removeAllViews();
		for (String txt : list) {
			this.addSubView(txt);
		}
	}

	private void addSubView(String txt) {
		TextView tv = child();
		tv.setText(txt);
		if (itemListener != null) {
			tv.setOnClickListener(this.itemListener);
		}
		this.addView(tv);
	}

	public void add(String txt) {
		LoggerUtil.t(LOG, "layout add:{}", txt);
		addSubView(txt);
		// Asks for a new layout pass so the appended label is wrapped into place.
		this.requestLayout();
	}

	private TextView child() {
		TextView tv = new TextView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setSingleLine();
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		if (tabTextColorStateList != null) {
			tv.setTextColor(tabTextColorStateList);
		}
		tv.setGravity(Gravity.CENTER);
		// When textBg is unset the id is 0, which leaves the label without a background.
		tv.setBackgroundResource(txtBgResId);
		// The same 6dp goes on the left and right sides.
		int paddingSide = FormatUtil.pixOfDip(6);
		tv.setPadding(paddingSide, 0, paddingSide, 0);
		return tv;
	}
}
