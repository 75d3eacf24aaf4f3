/*
 * Lays out the horizontal list. Measuring first calls fillChildren when dataChanged is set, so the
 * adapter's views exist before their sizes are summed; every visible child is then measured at its
 * natural width and the widths are added with dividerWidth between neighbours. Layout places the
 * children left to right, centres them vertically, and clamps the scroll offset to the new
 * maxScroll.
 */
package com.zalvonix.carclub.widget.hlv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.zalvonix.carclub.R;

/**
 * 横向列表: 条目从左到右排成一行, 条目间隔 hlv_dividerWidth
 */
public class HListView extends AbsHListView {

	private final int dividerWidth;

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HListView);
		// Defaults to 0, which puts the items edge to edge.
		dividerWidth = a.getDimensionPixelSize(R.styleable.HListView_hlv_dividerWidth, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An exact height is set before the adapter is asked for views, so getView may size its
		// cells from getMeasuredHeight().
		if (heightMode == MeasureSpec.EXACTLY)
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSize);
		if (dataChanged)
			fillChildren();

		int padV = getPaddingTop() + getPaddingBottom();
		// An unspecified width lets each child take its natural width; whatever does not fit in
		// the view becomes the scroll range.
		int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int width = 0, height = 0, shown = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(getChildMeasureSpec(unbounded, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
			// The divider is added only before the second and later shown items. Example: three
			// children 100 px wide with an 8 px divider give 316, plus the horizontal padding.
			width += (shown++ > 0 ? dividerWidth : 0) + child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		width += getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + padV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int space = b - t - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// Centres the child in the padded height. Example: 200 px of space and a 120 px child
			// give a top of the top padding plus 40; a child taller than the space is pinned to
			// the top.
			int top = getPaddingTop() + Math.max(0, (space - h) / 2);
			child.layout(x, top, x + w, top + h);
			x += w + dividerWidth;
		}
		// When the data shrinks, this pulls an offset that is now past the end back into range.
		if (getScrollX() > maxScroll())
			scrollTo(maxScroll(), 0);
	}
}
