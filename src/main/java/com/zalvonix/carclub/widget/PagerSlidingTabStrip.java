/*
 * Tab strip for a ViewPager. setViewPager builds one TextView per page inside a single
 * LinearLayout and registers pageListener on the pager. Scroll callbacks store the page position
 * and offset, centre the current tab and trigger a redraw. onDraw paints the underline plus an
 * indicator under the current tab, moved part way toward the next tab by the offset. Selection
 * changes recolour the tab titles. Callers who need page events use setOnPageChangeListener,
 * because every event is passed on to that delegate after the strip has handled it.
 */
package com.zalvonix.carclub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonix.carclub.R;

/**
 * 跟随 ViewPager 的页签条: 每页一个标题(适配器的 getPageTitle), 当前页下画指示条, 点击标题切换页面
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int TEXT_COLOR = 0xFF666666;

	/**
	 * The only child of the scroll view; every tab is added to it, and indices match pager
	 * positions.
	 */
	private final LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Receives every page event after the strip has handled it.
	 */
	private ViewPager.OnPageChangeListener delegate;

	/**
	 * currentPosition is the page at the left of the current scroll and currentOffset the fraction
	 * (0 to 1) toward the next page.
	 */
	private int currentPosition;
	private float currentOffset;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int indicatorColor, indicatorHeight, underlineColor, underlineHeight, tabPadding;
	private final boolean shouldExpand;

	/**
	 * Kept as a field so the same instance can be removed from a previous pager.
	 */
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			// Scrolling and redrawing on every frame makes the strip and indicator follow a drag
			// continuously.
			scrollToCurrent();
			invalidate();
			if (delegate != null)
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			// Colours change only on selection, not during a drag.
			updateTabColors(position);
			if (delegate != null)
				delegate.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegate != null)
				delegate.onPageScrollStateChanged(state);
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the container stretch to the strip's width, which weighted tabs need in order to
		// share it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the underline and indicator would not
		// be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Each attribute falls back to a default in dp when the layout does not set it; the array
		// is recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFFFF7F00);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, dip(3));
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, dip(1));
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, dip(12));
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, true);
		a.recycle();
	}

	private int dip(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Builds one tab per page of the pager's adapter and follows the pager from now on. Calling
	 * it again (with a new adapter) rebuilds the tabs.
	 */
	public void setViewPager(ViewPager pager) {
		// Detaches from a previous pager so it stops moving this strip.
		if (this.pager != null)
			this.pager.removeOnPageChangeListener(pageListener);
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;

		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// A pager without an adapter gives no tabs, and the drawing methods then skip the
		// indicator.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// When expanding, each tab gets weight 1 and width 0, so all tabs share the width
			// equally; otherwise each is as wide as its title.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		updateTabColors(currentPosition);
		invalidate();
	}

	/**
	 * 页面变化回调: 页签条自己占用了 ViewPager 的监听, 再转给这里设的监听
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	/**
	 * Relies on every child being a TextView, which holds because only setViewPager adds children.
	 */
	private void updateTabColors(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++)
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? indicatorColor : TEXT_COLOR);
	}

	private void scrollToCurrent() {
		// Guards against scroll callbacks for positions that have no tab yet.
		if (currentPosition >= tabsContainer.getChildCount())
			return;
		View tab = tabsContainer.getChildAt(currentPosition);
		// Centres the point offset along the tab, e.g. left 300, width 100, offset 0.5 and strip
		// width 400 give 300 + 50 - 150 = 200; HorizontalScrollView clamps the value to its range.
		scrollTo(tab.getLeft() + (int) (currentOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		// The underline spans the full container width, including tabs scrolled off screen.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		int count = tabsContainer.getChildCount();
		if (currentPosition >= count)
			return;
		// Between two pages the indicator moves from the current tab toward the next one.
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft(), right = tab.getRight();
		// Interpolates both edges, e.g. current tab 0..100, next 100..250 and offset 0.4 give an
		// indicator from 40 to 160.
		if (currentOffset > 0 && currentPosition + 1 < count) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}
}
