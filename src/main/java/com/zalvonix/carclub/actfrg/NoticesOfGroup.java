/*
 * Shows the notices of one group through NoticesBase. The caller sets gid, type and the manager
 * flag with chained setters, and the list is prepared when the fragment becomes visible. Loads go
 * through loader.loadGroup, and an empty result shows a tappable view that retries.
 */
package com.zalvonix.carclub.actfrg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.adapter.GroupNoticeListAdapter;
import com.zalvonix.carclub.adapter.NoticeListAdapter;
import com.zalvonix.carclub.loader.NoticeListLoader;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticesOfGroup extends NoticesBase {
	private static final Logger LOG = LoggerFactory.getLogger(NoticesOfGroup.class);

	private String gid;
	private NoticeListLoader.NoticeListType type;
	private TextView empty;
	private boolean isManager;

	/**
	 * Must be set before the first load, since doLoad and genRefreshKey both read it.
	 */
	public NoticesOfGroup setGid(String gid) {
		this.gid = gid;
		return this;
	}

	/**
	 * Must be non-null before onPause or the first load, because genRefreshKey calls type.name().
	 */
	public NoticesOfGroup setType(NoticeListLoader.NoticeListType type) {
		this.type = type;
		return this;
	}

	/**
	 * Whether the user manages this group.
	 */
	public NoticesOfGroup setIsManager(boolean isManager) {
		this.isManager = isManager;
		return this;
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notice_list, container, false);
		this.refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.notice_list_container);
		this.listView = (ListView) v.findViewById(R.id.notice_list);
		empty = (TextView) v.findViewById(R.id.notice_empty);
		this.refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		return v;
	}

	/**
	 * Preparing waits until the fragment is attached, because makeAdapter needs getActivity().
	 */
	public void onVisibleChange(boolean visible) {
		if (visible && getActivity() != null) {
			prepareList();
		}
	}

	@Override
	public void doLoad() {
		// Cached data is accepted except during a reload.
		doLoad(!isReload);
	}

	public void doLoad(boolean cache) {
		LoggerUtil.t(LOG, "loading group notices");
		loader.loadGroup(gid, type, NoticeListLoader.LoadDirection.older, getLastNoticeId(), cache, this);
	}

	@Override
	protected String genRefreshKey() {
		// Combines group and list type, so each group and type pair keeps its own stored refresh
		// time.
		return this.gid + "-" + this.type.name();
	}

	@Override
	protected void showEmpty() {
		empty.setVisibility(View.VISIBLE);
		// Tapping the empty view hides it and loads again. With an empty list, getLastNoticeId is
		// null, so the load starts from the first page.
		empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideEmpty();
				doLoad();
			}
		});
	}

	@Override
	protected void hideEmpty() {
		empty.setVisibility(View.GONE);
	}

	@Override
	protected NoticeListAdapter makeAdapter() {
		return new GroupNoticeListAdapter(this.getActivity());
	}

}
