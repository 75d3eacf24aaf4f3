/*
 * Wraps another adapter, passing counts, items, ids and view types through, and animates rows as
 * getView first reaches each new position. Subclasses give their animators, delay and duration; a
 * fade from 0 to 1 is always added to them.
 */
package com.zalvonix.carclub.adapter.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;

/**
 * Wraps an adapter and fades each row in, together with the subclass's animators, the first time
 * its position is shown.
 */
public abstract class AnimationAdapter extends BaseAdapter {

	private final BaseAdapter decorated;
	/**
	 * Only ever rises, so rows are animated on the way down only: with rows 0 to 5 shown,
	 * scrolling to 6 animates 6, and scrolling back to 3 animates nothing. A data change does not
	 * reset it.
	 */
	private int lastAnimated = -1;

	public AnimationAdapter(BaseAdapter baseAdapter) {
		decorated = baseAdapter;
		// Changes of the wrapped data reach this adapter's list.
		baseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public abstract Animator[] getAnimators(ViewGroup parent, View view);

	protected abstract long getAnimationDelayMillis();

	protected abstract long getAnimationDurationMillis();

	@Override
	public int getCount() {
		return decorated.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decorated.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decorated.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return decorated.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return decorated.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = decorated.getView(position, convertView, parent);
		if (position > lastAnimated) {
			lastAnimated = position;
			animate(parent, view);
		}
		return view;
	}

	private void animate(ViewGroup parent, View view) {
		Animator[] own = getAnimators(parent, view);
		// One slot longer than the subclass's array, so the fade goes last.
		Animator[] all = Arrays.copyOf(own, own.length + 1);
		all[own.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(all);
		// The set's delay and duration apply to all its animators, whatever the subclass set on
		// them.
		set.setStartDelay(getAnimationDelayMillis());
		set.setDuration(getAnimationDurationMillis());
		set.start();
	}
}
