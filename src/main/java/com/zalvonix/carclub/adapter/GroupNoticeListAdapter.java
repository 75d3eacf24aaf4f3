/*
 * Notice list adapter that keeps NoticeListAdapter's behaviour and overrides only two hooks:
 * genHolder returns a new Holder, and makeItemViewForType returns the view that the base class
 * builds.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公告显示的适配器
 */

public class GroupNoticeListAdapter extends NoticeListAdapter {
	/* ------------------------------------------------------- STATIC CODE are static code here . ------------------------------------------------------- */
	private static final Logger LOG = LoggerFactory.getLogger(GroupNoticeListAdapter.class);

	/* ------------------------------------------------------- PUBLIC METHOD are here . ------------------------------------------------------- */

	public GroupNoticeListAdapter(Activity act) {
		super(act);
	}

	/* ------------------------------------------------------- PROTECTED METHOD are here . ------------------------------------------------------- */

	@Override
	protected Holder genHolder() {
		return new Holder();
	}

	@Override
	protected View makeItemViewForType(int pos) {
		View view = super.makeItemViewForType(pos);
		// The tag is cast to Holder, so the base view's tag must be a Holder or this line throws.
		Holder holder = (Holder) view.getTag();
		return view;
	}

}
