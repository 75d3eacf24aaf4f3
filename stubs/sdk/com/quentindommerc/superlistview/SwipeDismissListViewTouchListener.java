// Stand-in for com.quentindommerc.superlistview.SwipeDismissListViewTouchListener (an outside list
// view library): swipe a ListView row sideways past half its width (or fling it) to dismiss it.
package com.quentindommerc.superlistview;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView list;
	private final DismissCallbacks callbacks;
	private final boolean autoRemove;
	private final int slop, minFling;

	private View row;
	private int position = ListView.INVALID_POSITION;
	private float downX, downY;
	private boolean swiping;
	private VelocityTracker velocity;

	public SwipeDismissListViewTouchListener(ListView list, DismissCallbacks callbacks, boolean autoRemove) {
		this.list = list;
		this.callbacks = callbacks;
		this.autoRemove = autoRemove;
		ViewConfiguration vc = ViewConfiguration.get(list.getContext());
		slop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity() * 16;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			swiping = false;
			row = null;
			position = list.pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != ListView.INVALID_POSITION && position < list.getAdapter().getCount()
					&& callbacks.canDismiss(position)) {
				row = list.getChildAt(position - list.getFirstVisiblePosition());
				velocity = VelocityTracker.obtain();
				velocity.addMovement(ev);
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (row == null)
				return false;
			velocity.addMovement(ev);
			float dx = ev.getRawX() - downX;
			if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getRawY() - downY)) {
				swiping = true;
				list.requestDisallowInterceptTouchEvent(true);
				// The list stops its own press and scroll handling for this gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				list.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				row.setTranslationX(dx);
				row.setAlpha(Math.max(0f, 1f - Math.abs(dx) / row.getWidth()));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (row == null)
				return false;
			boolean wasSwiping = swiping;
			velocity.addMovement(ev);
			velocity.computeCurrentVelocity(1000);
			float vx = velocity.getXVelocity();
			velocity.recycle();
			velocity = null;
			float moved = ev.getRawX() - downX;
			boolean dismiss = swiping && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& (Math.abs(moved) > row.getWidth() / 2 || (Math.abs(vx) > minFling && vx * moved > 0));
			if (dismiss)
				dismiss(row, position, moved > 0);
			else if (swiping)
				row.animate().translationX(0).alpha(1).setDuration(200);
			row = null;
			swiping = false;
			return wasSwiping;
		}
		return false;
	}

	private void dismiss(final View view, final int pos, boolean toRight) {
		final Runnable done = new Runnable() {
			@Override
			public void run() {
				// The row view is reused by the list, so it is put back before the data goes.
				view.setTranslationX(0);
				view.setAlpha(1);
				// Each dismissed row is reported alone, as soon as its slide ends, and its height
				// is never animated down. The library's listener shrinks the row to zero height
				// first and may report several pending positions in one call.
				callbacks.onDismiss(list, new int[] { pos });
			}
		};
		if (autoRemove)
			view.animate().translationX(toRight ? view.getWidth() : -view.getWidth()).alpha(0).setDuration(200)
					.withEndAction(done);
		else
			done.run();
	}
}
