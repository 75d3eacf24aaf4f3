/*
 * Lists the notices of one tag, city or brand in a pull-to-refresh list built on NoticesBase. This
 * class supplies the layout, the empty view, the adapter and the refresh key, and picks which
 * NoticeListByTagLoader call doLoad makes; NoticesBase drives the loading and hands results back
 * through onLoadedForTag.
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
import com.zalvonix.carclub.adapter.NoticeListAdapter;
import com.zalvonix.carclub.loader.NoticeListByTagLoader;
import com.zalvonix.carclub.model.bean.Notice;

import java.util.List;

/**
 * Notices of one tag, city or brand: type is "tag", "city" or "brand" and name is its value.
 */
public class NoticesOfTag extends NoticesBase {

	private final String name;
	private final String type;
	/**
	 * Protected so NoticesOfType can make its own calls on the same loader.
	 */
	protected final NoticeListByTagLoader tagLoader = new NoticeListByTagLoader();
	private TextView empty;

	public NoticesOfTag(String name, String type) {
		this.name = name;
		this.type = type;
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

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The list can only be prepared once onCreateView has set refreshLayout and listView.
		prepareList();
	}

	/**
	 * Tags page on from the last notice shown; a city or a brand is searched as a keyword.
	 */
	@Override
	public void doLoad() {
		// A city goes as the first key argument of loadKey and a brand as the second; the other is
		// null.
		if ("city".equals(type))
			tagLoader.loadKey(name, null, this);
		else if ("brand".equals(type))
			tagLoader.loadKey(null, name, this);
		else
			tagLoader.load(name, getLastNoticeId(), null, null, this);
	}

	/**
	 * A keyword search answers in one page, so paging stops after it.
	 */
	@Override
	public void onLoadedForTag(List<Notice> noticeList) {
		super.onLoadedForTag(noticeList);
		// A null list adds no setNoMore, so a failed keyword load leaves paging open for another
		// try.
		if (("city".equals(type) || "brand".equals(type)) && noticeList != null)
			adapter.setNoMore();
	}

	@Override
	protected String genRefreshKey() {
		// Type "tag" with name "suv" gives "tag-suv", so each tag, city and brand has its own key.
		return type + "-" + name;
	}

	@Override
	protected void showEmpty() {
		empty.setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideEmpty() {
		empty.setVisibility(View.GONE);
	}

	@Override
	protected NoticeListAdapter makeAdapter() {
		return new NoticeListAdapter(getActivity());
	}
}
