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

/**
 * The hot notices of one kind: type 2 is the hot votes, any other the hot questions.
 */
public class NoticesOfType extends NoticesBase {

	private static final int TYPE_VOTE = 2;

	private final int type;
	private final NoticeListByTagLoader typeLoader = new NoticeListByTagLoader();
	private TextView empty;

	public NoticesOfType(int type) {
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
		prepareList();
	}

	@Override
	public void doLoad() {
		if (type == TYPE_VOTE)
			typeLoader.loadHotVote(this);
		else
			typeLoader.loadHotAsk(this);
	}

	@Override
	protected String genRefreshKey() {
		return "type-" + type;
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
