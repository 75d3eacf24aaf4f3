// Stand-in for com.quentindommerc.superlistview.SuperListview (an outside list view library):
// a FrameLayout holding a ListView, with only the members the app calls.
package com.quentindommerc.superlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SuperListview extends FrameLayout {

	private final ListView list;

	public SuperListview(Context context) {
		this(context, null);
	}

	public SuperListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the bare list is built, with no progress bar, empty view or pull-to-refresh layout
		// around it, unlike the library's SuperListview.
		list = new ListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	/**
	 * Lets a row be swiped sideways off the list; callbacks decides which rows may go and is told
	 * of each one dismissed. With autoRemove the row slides out first; without it the row comes
	 * straight back and callbacks alone removes it.
	 */
	public void setupSwipeToDismiss(SwipeDismissListViewTouchListener.DismissCallbacks callbacks, boolean autoRemove) {
		list.setOnTouchListener(new SwipeDismissListViewTouchListener(list, callbacks, autoRemove));
	}
}
