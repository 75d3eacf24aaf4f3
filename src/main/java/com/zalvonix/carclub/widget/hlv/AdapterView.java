/*
 * A generic base for the horizontal list: subclasses store the adapter through
 * getAdapter/setAdapter, while this class holds the single item-click listener, and
 * performItemClick passes taps to it. AbsHListView calls performItemClick when a tap ends on its
 * pressed item.
 */
package com.zalvonix.carclub.widget.hlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 横向列表的基类: 持有适配器和条目点击监听
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

	/**
	 * 条目被点击时回调
	 */
	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener itemClickListener;

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Returns false when no listener is set.
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (itemClickListener == null)
			return false;
		// The click sound plays only when a listener is there to receive the click.
		playSoundEffect(android.view.SoundEffectConstants.CLICK);
		itemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
