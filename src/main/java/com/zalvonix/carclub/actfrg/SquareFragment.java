/*
 * Shows the main square notice feed with a header of hot vote and hot ask texts that slides away
 * as the list scrolls. Views are bound in onCreateView, which then prepares the list at once, and
 * visibility changes prepare it again and forward to the adapter. Scrolling drives
 * hideTop/showTop, which move the header and change the refresh layout's top margin, with
 * isTopHide tracking which state is current. Loads go through loader.load for the square page
 * type.
 */
package com.zalvonix.carclub.actfrg;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.TabSupport;
import com.zalvonix.carclub.adapter.NoticeListAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.adapter.VisibleListener;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.loader.NoticeListLoader;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SquareFragment extends NoticesBase implements AbsListView.OnScrollListener, TabSupport,
		PagableAdapter.MoreLoader {
	private static final Logger LOG = LoggerFactory.getLogger(SquareFragment.class);
	private View header;
	private static final int TIME_ANIMATION = 400;
	/**
	 * Written on every scroll callback but not read in this class.
	 */
	private int firstVisableItem;
	private boolean isTopHide = false;
	int headerHeight;

	@Override
	protected NoticeListAdapter makeAdapter() {
		return new NoticeListAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View square = inflater.inflate(R.layout.square, container, false);
		this.listView = (ListView) square.findViewById(R.id.square_list);
		this.refreshLayout = (SwipeRefreshLayout) square.findViewById(R.id.square_list_container);
		hotVoteTxt = (TextView) square.findViewById(R.id.hot_vote);
		hotAskTxt = (TextView) square.findViewById(R.id.hot_answer);
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		header = square.findViewById(R.id.square_header);
		refreshLayout.bringToFront();
		// The two texts open the typed notice list with different type arguments, 2 for vote and 1
		// for ask.
		hotVoteTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivitySwitcher.jumpToTypeNotices(getActivity(), 2);
			}
		});
		hotAskTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivitySwitcher.jumpToTypeNotices(getActivity(), 1);
			}
		});
		listView.setOnScrollListener(this);
		// Puts the list below the header before any data is shown, then starts loading through
		// prepareList.
		showTop();
		prepareAll();

		return square;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Log.i("tag", "firstVisibleItem = " + firstVisibleItem);
		firstVisableItem = firstVisibleItem;
		// isTopHide makes each direction animate once, not on every scroll event. At first item 1
		// neither branch runs, so the header keeps its current state.
		if (firstVisibleItem == 0 && isTopHide) {
			showTop();
		} else if (firstVisibleItem > 1 && !isTopHide) {
			hideTop();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	protected void hideTop() {
		// Slides the header up by its own height and removes the list's top margin so the list
		// fills the space the header used.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(header, "y", 0, -header.getHeight());
		anim1.setDuration(TIME_ANIMATION);
		anim1.start();

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		p.topMargin = FormatUtil.pixOfDip(0);
		refreshLayout.setLayoutParams(p);
		isTopHide = true;
	}

	private void showTop() {
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// 55 dp margin leaves room for the header, which animates from wherever it currently is
		// back to y = 0.
		p.topMargin = FormatUtil.pixOfDip(55);
		refreshLayout.setLayoutParams(p);
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(header, "y", header.getY(), 0);
		anim1.setDuration(TIME_ANIMATION);
		anim1.start();
		isTopHide = false;
	}

	@Override
	public void onVisibleChange(boolean visible) {
		// Visibility changes before onCreateView has bound the views are ignored.
		if (this.listView == null) {
			return;
		}
		LoggerUtil.t(LOG, "onVisibleChange:{}", visible);
		if (visible) {
			prepareAll();
		}

		// Sent for both shown and hidden states, and only to adapters that implement
		// VisibleListener.
		notifyVisibility(this.adapter, visible);
	}

	private void prepareAll() {
		prepareList();
	}

	private void notifyVisibility(BaseAdapter adapter, boolean visible) {
		if ((adapter != null) && (adapter instanceof VisibleListener)) {

			((VisibleListener) adapter).onVisibleChange(visible);
		}
	}

	@Override
	public void doLoad() {
		LoggerUtil.t(LOG, "loading body data");
		loader.load(NoticeListLoader.NoticeListType.notice_page, NoticeListLoader.LoadDirection.older,
				getLastNoticeId(), !isReload, this);
	}

	@Override
	protected String genRefreshKey() {
		// A single fixed key, so the square feed has one stored refresh time.
		return NoticeListLoader.NoticeListType.notice_page.name();
	}

	@Override
	protected void reloadAll() {
		// Offline, a reload here does nothing, while the base version would stop the refresh
		// spinner.
		if (netState.isUnavailable()) {

		} else {
			super.reloadAll();
		}
	}

}
