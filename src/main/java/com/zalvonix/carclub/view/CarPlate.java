/*
 * Draws a vehicle plate as a rounded, recolorable background with two full-size TextViews stacked
 * on it: the plate text at the bottom center and a frame overlay above it. fillContent sets colors
 * and text from strings, falls back to white and a theme color, and resets the frame. setFrameType
 * swaps the overlay drawable.
 */
package com.zalvonix.carclub.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.utils.ColorUtil;
import com.zalvonix.carclub.utils.StringUtil;

public class CarPlate extends RelativeLayout {

	private static final int[] ATTRS = {android.R.attr.textSize};

	private TextView vText;
	private TextView vFrame;

	private GradientDrawable shape;

	public CarPlate(Context cxt) {
		this(cxt, null);
	}

	public CarPlate(Context cxt, AttributeSet attr) {
		this(cxt, attr, 0);
	}

	public CarPlate(Context cxt, AttributeSet attr, int defStyle) {
		super(cxt, attr, defStyle);

		TypedArray t = cxt.obtainStyledAttributes(attr, ATTRS);
		// The textSize field initializer runs before this constructor body, so a 12 pixel default
		// applies when the attribute is absent.
		textSize = t.getDimensionPixelSize(0, textSize);
		t.recycle();

		// The cast requires round_cornor to inflate as a GradientDrawable. setBackgroundColor
		// later recolors this same shape; mutate keeps that color off the other plates.
		shape = (GradientDrawable) cxt.getResources().getDrawable(R.drawable.round_cornor).mutate();
		setBackgroundDrawable(shape);
		addSubView();
	}

	private int textSize = 12;
	/**
	 * There is a single frame, so frameId maps every index to frame1.
	 */
	private static final int frames[] =
		new int[] {R.drawable.frame1, };

	private void addSubView() {
		vText = new TextView(getContext());
		vText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		vText.setSingleLine();
		vText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		vFrame = new TextView(getContext());
		vFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		vFrame.setBackgroundResource(R.drawable.frame1);

		this.addView(vText);
		// Added after vText, so the frame draws on top of the text.
		this.addView(vFrame);
	}

	@Override
	public void setBackgroundColor(int bg) {
		shape.setColor(bg);
	}

	public void fillContent(String pre, String num, String bgColor, String txtColor) {
		setBackgroundColor(ColorUtil.genColor(bgColor, getResources().getColor(R.color.white)));
		vText.setText(catPlateNumber(pre, num));
		vText.setTextColor(ColorUtil.genColor(txtColor, getResources().getColor(R.color.voted_color_second)));
		setFrameType(0);
	}
	
	private String catPlateNumber(String platePre, String num) {
		// Missing parts become placeholders, e.g. a null prefix and "1234" give "XX 1234".
		String tail = StringUtil.isEmpty(num) ? "?????" : num;
		
		String h = StringUtil.isEmpty(platePre) ? "XX" : platePre;
		return h + " " + tail;
	}

	public CarPlate setFrameType(int index) {
		vFrame.setBackgroundResource(frameId(index));
		return this;
	}

	private static int frameId(int index) {
		// Clamps the index into the array bounds: -3 becomes 0 and 5 becomes frames.length - 1,
		// which is 0 here.
		if (index < 0) {
			index = 0;
		}
		if (index >= frames.length) {
			index = frames.length - 1;
		}
		return frames[index];
	}
}
