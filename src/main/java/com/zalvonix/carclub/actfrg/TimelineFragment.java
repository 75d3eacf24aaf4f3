/*
 * Shows one user's timeline through NoticesBase. The caller must set uid, and the list is prepared
 * as soon as the view is created. Loads go through loader.loadTimeLine, and the stored refresh
 * time is kept under the uid.
 */
package com.zalvonix.carclub.actfrg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.adapter.TimeLineAdapter;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.NoticeListLoader;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimelineFragment extends NoticesBase {
	private static final Logger LOG = LoggerFactory.getLogger(TimelineFragment.class);
	protected String uid;
	protected final ImageLoader imgLoader = new ImageLoader();
	protected final BitmapCache bitmapCache = HcbApp.getSelf().getBitmapCache();

	protected final CustomBitmap customBitmap = HcbApp.getSelf().getCustomBitmap();
	private TextView empty;

	/**
	 * Without a uid, doLoad logs an error and loads nothing.
	 */
	public TimelineFragment setUid(String uid) {
		this.uid = uid;
		return this;
	}

	@Override
	protected TimeLineAdapter makeAdapter() {
		return new TimeLineAdapter(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.frg_timeline, container, false);
		this.refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.time_list_container);
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		this.listView = (ListView) v.findViewById(R.id.notice_list);
		empty = (TextView) v.findViewById(R.id.notice_empty);
		return v;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Preparing here rather than on visibility starts the first load as soon as the view
		// exists.
		prepareList();
	}

	@Override
	public void doLoad() {
		if (uid == null) {
			LOG.error("loadlistView() uid is NULL!");
			return;
		}
		LoggerUtil.t(LOG, "loading listView. user id:{}", uid);
		loader.loadTimeLine(uid, NoticeListLoader.LoadDirection.older, getLastNoticeId(), !isReload, this);
	}

	@Override
	protected String genRefreshKey() {
		// Used as the Preferences key in onPause; it is null if setUid was never called.
		return uid;
	}

	@Override
	protected void showEmpty() {
		// Unlike the group list, the empty view has no retry action.
		empty.setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideEmpty() {
		empty.setVisibility(View.GONE);
	}

}
