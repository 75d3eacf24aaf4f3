/*
 * Draws the 26 letters in equal rows and maps touch y to a row. Only a change of row notifies the
 * listener and updates the optional text view. The end of the touch clears the highlight and hides
 * that view.
 */
package com.zalvonix.carclub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.utils.FormatUtil;

/**
 * The letters A to Z in a column. Touching or sliding over a letter reports it and shows it in the
 * given text view until the touch ends.
 */
public class PickCarSideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * -1 means no letter is highlighted; otherwise it is the index of the row under the finger.
	 */
	private int choose = -1;

	public PickCarSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(FormatUtil.pixOfDip(12));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal share of the view height, e.g. 520 px gives 20 px rows.
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(i == choose ? R.color.tag_color : R.color.txt_second));
			// The baseline sits half of (row height + text size) into the row, e.g. 20 px rows and
			// 18 px text give y = 20i + 19.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Touch end and cancel reset the highlight whether or not a letter was chosen.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null)
				textDialog.setVisibility(View.INVISIBLE);
		} else {
			// Touch y scaled to a row index, e.g. y 130 in a 520 px view gives 130/520*26 = 6.5,
			// which becomes 6, so "G".
			int c = (int) (event.getY() / getHeight() * LETTERS.length);
			// Touches dragged above or below the view give indices outside 0..25 and are ignored,
			// as are moves within the same row.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (listener != null)
					listener.onTouchingLetterChanged(LETTERS[c]);
				if (textDialog != null) {
					textDialog.setText(LETTERS[c]);
					textDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		// Redraws after every event so the highlight follows choose.
		invalidate();
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
