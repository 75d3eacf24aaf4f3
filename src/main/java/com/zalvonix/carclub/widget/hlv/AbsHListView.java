/*
 * A horizontal list base. An adapter change only sets dataChanged and requests layout; the
 * subclass's onMeasure then calls fillChildren, which builds a child for every item and not just
 * the visible ones. Touch handling is shared between onInterceptTouchEvent and onTouchEvent
 * through downX/downY/lastX and the dragging flag: a horizontal move past the touch slop becomes a
 * drag that moves scrollX within 0..maxScroll, a fast release starts a Scroller fling that
 * computeScroll advances frame by frame, and a tap that ends on the item it began on calls
 * performItemClick. pressedPosition is a child index, and dispatchDraw paints the selector over
 * that child.
 */
package com.zalvonix.carclub.widget.hlv;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.zalvonix.carclub.R;

/**
 * 横向列表: 取适配器的全部条目视图, 横向拖动滚动, 点击条目回调监听.
 * The subclass measures and places the children; they stay in adapter order, so child index is
 * the item position.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

	/**
	 * Carries the adapter's view type with each child so fillChildren can tell whether an old
	 * child may be handed back to the adapter for the same position.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** 适配器给出的视图类型, 数据变化时同类型的旧视图被复用 */
		int viewType;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * Used when an adapter view arrives with foreign layout params: width and height are
		 * copied, and viewType is then set by fillChildren.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * May be null; fillChildren treats a null adapter as zero items.
	 */
	private ListAdapter adapter;
	/** 适配器变了或通知了数据变化, 下次测量时重新取视图 */
	protected boolean dataChanged;
	/**
	 * Builds no views itself: it only marks the data stale and requests layout, so the rebuild
	 * happens in the next measure pass. onInvalidated is handled the same way.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	/**
	 * Comes from android:listSelector or setSelector; when null, no pressed highlight is drawn.
	 */
	private Drawable selector;
	/**
	 * A child index of the item under the finger, or -1. Because children are kept in adapter
	 * order, it is also the adapter position.
	 */
	private int pressedPosition = -1;

	/**
	 * Also serves as the "fling running" signal: onInterceptTouchEvent reads isFinished() at
	 * ACTION_DOWN.
	 */
	private final Scroller scroller;
	/**
	 * Obtained lazily on the first touch event and recycled and set to null at ACTION_UP or
	 * ACTION_CANCEL, so each gesture gets a fresh tracker.
	 */
	private VelocityTracker velocity;
	private final int touchSlop, minFling, maxFling;
	/**
	 * downX and downY hold the gesture start used for the slop test; lastX moves with every drag
	 * step so each ACTION_MOVE scrolls only by its own delta.
	 */
	private float downX, downY, lastX;
	/**
	 * Once true, onInterceptTouchEvent keeps the events and ACTION_UP flings instead of clicking.
	 */
	private boolean dragging;

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbsHListView);
		selector = a.getDrawable(R.styleable.AbsHListView_android_listSelector);
		a.recycle();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * A new adapter reuses none of the old adapter's views and starts scrolled to the left.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter's changes from marking this list dirty.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// Clearing the children here leaves fillChildren nothing to reuse, so the new adapter
		// never receives the old adapter's views as convertView.
		removeAllViewsInLayout();
		scroller.forceFinished(true);
		scrollTo(0, 0);
		// Calling the observer directly marks the data dirty and requests layout, so the views are
		// rebuilt in the next measure; with a null adapter the list simply ends up empty.
		observer.onChanged();
	}

	/**
	 * 按下条目时画在条目上的图
	 */
	public void setSelector(int resID) {
		// Replaces any selector from XML; invalidate redraws the pressed highlight with the new
		// drawable.
		selector = getResources().getDrawable(resID);
		invalidate();
	}

	/**
	 * Asks the adapter for every item's view, handing back the old child at the same position
	 * as convertView when its view type matches.
	 */
	protected void fillChildren() {
		// Cleared first, so a data change raised while getView runs marks the list dirty again and
		// is not lost.
		dataChanged = false;
		// Children are copied out before removeAllViewsInLayout drops them, so they can still be
		// offered as convertView.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = getChildAt(i);
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			// Reuse needs both the same position and the same type. Example: the old child 3 had
			// type 1 and the adapter now says type 0 for position 3, so convert is null and the
			// adapter builds a new view; positions past the old child count always get null.
			View convert = i < old.length && ((LayoutParams) old[i].getLayoutParams()).viewType == type ? old[i] : null;
			View child = adapter.getView(i, convert, this);
			ViewGroup.LayoutParams p = child.getLayoutParams();
			// The view always ends up with this class's LayoutParams: none gives wrap width and
			// full height, and a foreign type keeps its width and height.
			LayoutParams lp = p == null ? generateDefaultLayoutParams()
					: p instanceof LayoutParams ? (LayoutParams) p : new LayoutParams(p);
			lp.viewType = type;
			// Index -1 appends, so child i is item i. The true flag skips requestLayout, because
			// this runs inside a measure pass.
			addViewInLayout(child, -1, lp, true);
		}
		// Drops a press on an item that no longer exists.
		if (pressedPosition >= count)
			pressedPosition = -1;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * 内容超出可见宽度的部分, 即最大滚动距离
	 */
	protected int maxScroll() {
		int n = getChildCount();
		if (n == 0)
			return 0;
		// The content's right edge is the last child's right plus the right padding, which relies
		// on HListView placing children left to right in index order. Example: last right 900,
		// padding 10, width 360 gives a scroll range of 550. Content narrower than the view gives
		// 0.
		return Math.max(0, getChildAt(n - 1).getRight() + getPaddingRight() - getWidth());
	}

	private int itemAt(float x, float y) {
		// Converts the touch x to content coordinates by adding the scroll offset (touch x 100 at
		// scrollX 250 gives 350). y is unchanged because the list never scrolls vertically.
		int sx = (int) x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && sx >= child.getLeft() && sx < child.getRight()
					&& y >= child.getTop() && y < child.getBottom())
				return i;
		}
		// Returned for touches on padding, in divider gaps, or on hidden children.
		return -1;
	}

	private void setPressedItem(int position) {
		pressedPosition = position;
		// Redraws so dispatchDraw shows or removes the selector.
		invalidate();
	}

	private boolean startDragIfMoved(MotionEvent ev) {
		float dx = ev.getX() - downX;
		// A drag starts only when the horizontal move exceeds the slop and the vertical move, and
		// only when there is something to scroll. Example: with slop 16, dx 20 and dy 5 start a
		// drag, while dx 20 and dy 30 leave the gesture to the parent.
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
				&& maxScroll() > 0) {
			dragging = true;
			// Resetting lastX here keeps the slop distance out of the first scroll step, so the
			// content does not jump.
			lastX = ev.getX();
			// Cancels the press, so releasing the finger after a drag cannot click.
			setPressedItem(-1);
			// Stops an enclosing scroller from taking the rest of the gesture.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Runs before any child sees the touch, so the start point is known even when a child
			// consumes the DOWN.
			downX = lastX = ev.getX();
			downY = ev.getY();
			// A touch during a fling stops it and goes on as a drag.
			dragging = !scroller.isFinished();
			// Stopping the fling leaves the content where the finger landed.
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the framework cancels the child's gesture and sends the
			// remaining events to onTouchEvent.
			startDragIfMoved(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A disabled list consumes no events, so the parent gets them.
		if (!isEnabled())
			return false;
		if (velocity == null)
			velocity = VelocityTracker.obtain();
		// Every event, DOWN included, goes into the tracker so the velocity at UP covers the whole
		// drag.
		velocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			scroller.forceFinished(true);
			// The item under the finger shows pressed right away; a later drag clears it.
			setPressedItem(itemAt(ev.getX(), ev.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfMoved(ev)) {
				// A finger moving left raises scrollX. Example: lastX 200 and x 180 scroll 20 px
				// further right, clamped to 0..maxScroll.
				int x = getScrollX() + (int) (lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Gives pixels per second, capped at the system maximum.
				velocity.computeCurrentVelocity(1000, maxFling);
				int vx = (int) velocity.getXVelocity();
				if (Math.abs(vx) > minFling) {
					// The velocity is negated because a finger moving right (positive vx) must
					// lower scrollX; the fling is bounded to 0..maxScroll, and postInvalidate
					// starts the computeScroll loop.
					scroller.fling(getScrollX(), 0, -vx, 0, 0, maxScroll(), 0, 0);
					postInvalidate();
				}
			} else {
				int position = itemAt(ev.getX(), ev.getY());
				// Clicks only when the finger lifts on the item it went down on. After a drag
				// pressedPosition is -1, so this cannot fire then either.
				if (position >= 0 && position == pressedPosition)
					performItemClick(getChildAt(position), position, adapter.getItemId(position));
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			setPressedItem(-1);
			// The tracker is returned to the pool; the next gesture obtains a new one.
			velocity.recycle();
			velocity = null;
			break;
		}
		// Claiming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public void computeScroll() {
		// Called on each draw; while the fling is still moving it applies the new offset and asks
		// for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The selector is drawn after the children so it lies over the pressed item, using that
		// child's own bounds.
		super.dispatchDraw(canvas);
		// The range check covers an index left over from before the children changed.
		if (selector != null && pressedPosition >= 0 && pressedPosition < getChildCount()) {
			View child = getChildAt(pressedPosition);
			selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			selector.draw(canvas);
		}
	}
}
