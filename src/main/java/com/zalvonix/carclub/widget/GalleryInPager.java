/*
 * Gallery that takes every touch for itself. A press and release that moves less than 5 pixels
 * becomes an item click on the currently selected item, sent to a listener this class keeps for
 * itself.
 */
package com.zalvonix.carclub.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * {@link Gallery}增加单击事件
 */
public class GalleryInPager extends Gallery {
	AdapterView.OnItemClickListener onClickListener;

	// 记录按下时坐标
	final PointF downPoint = new PointF();

	public GalleryInPager(Context context) {
		super(context);
	}

	public GalleryInPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true routes every touch event to onTouchEvent, so child views never receive
		// them.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();
			break;

		case MotionEvent.ACTION_UP:
			if (isClick(evt.getX(), evt.getY())) {
				onSingleTouch();
				return true; // 已作为点击处理，不再交给Gallery
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(evt);
	}

	/** 判断是否当做点击 */
	private boolean isClick(float x, float y) {
		// Straight-line distance between the down and up points, in pixels.
		return PointF.length(x - downPoint.x, y - downPoint.y) < 5.0f;
	}

	/** 补发单击事件 */
	public void onSingleTouch() {
		if (onClickListener != null)
			onClickListener.onItemClick(this, getSelectedView(),
					getSelectedItemPosition(), getSelectedItemId());
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener onClickListener) {
		// The listener is not passed to super, so Gallery's own click handling never calls it;
		// only onSingleTouch does.
		this.onClickListener = onClickListener;
	}
}
