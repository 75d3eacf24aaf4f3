/*
 * Tab that shows a banner gallery above an expandable list of the user's joined groups and
 * recommended groups. Nothing loads until onVisibleChange(true): prepareHead fetches the banner
 * once, and prepareBody builds the list adapter and fetches the joined groups and the first
 * recommendation page. GroupListLoader callbacks store results in bannerData, the adapter's joined
 * list and the others list, and paging through doLoad advances curPage. Registrations made in
 * onCreate are removed in onDestroy, and a group creation or notice event reloads the joined
 * groups.
 */
package com.zalvonix.carclub.actfrg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.zalvonix.carclub.Constants;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.TabSupport;
import com.zalvonix.carclub.actfrg.titled.GroupSearch;
import com.zalvonix.carclub.adapter.GroupBannerAdapter;
import com.zalvonix.carclub.adapter.GroupListExAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.adapter.VisibleListener;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.loader.GroupListLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupsFragment extends Fragment implements TabSupport,
		PagableAdapter.MoreLoader, GroupKeeper.CreateObveser,
		EventCenter.EventListener {

	private static final Logger LOG = LoggerFactory
			.getLogger(GroupsFragment.class);

	private Gallery gallery;
	private GroupBannerAdapter bannerAdapter;
	private List<Group> bannerData;

	private ExpandableListView listView;
	private GroupListExAdapter listAdapter;

	private GroupListLoader loader;

	/**
	 * Recommendation page to request next; 0 is the first page.
	 */
	private int curPage = 0;

	private GroupKeeper groupKeeper;
	protected final EventCenter eventCenter;
	/**
	 * Recommended groups accumulated across pages; null until the tab is first shown, and
	 * prepareBody uses that null as its first-load flag.
	 */
	private List<Group> others;

	public GroupsFragment() {
		super();

		// The app-wide keeper and event center are taken at construction, so the app instance must
		// already exist.
		groupKeeper = HcbApp.getSelf().getGroupKeeper();
		eventCenter = HcbApp.getSelf().getEventCenter();
		loader = new GroupListLoader();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupKeeper.registObveser(this);
		eventCenter.registEvent(this, EventCenter.EventType.EVT_NOTICE_CREATED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		groupKeeper.unregistObveser(this);
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_NOTICE_CREATED);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View square = inflater.inflate(R.layout.tab_group, container, false);

		listenSearchEntry(square.findViewById(R.id.group_search));

		listView = (ExpandableListView) square.findViewById(R.id.group_list);
		listView.addHeaderView(makeHeader());

		return square;
	}

	private void listenSearchEntry(View v) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivitySwitcher.startFragment(getActivity(),
						GroupSearch.class);
			}
		});
	}

	private View makeHeader() {
		View view = View.inflate(getActivity(), R.layout.header_banner, null);

		gallery = (Gallery) view.findViewById(R.id.gallery);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gallery.getLayoutParams();
		// Shrinks the gallery's layout height by 40 dip converted to pixels.
		lp.height -= FormatUtil.pixOfDip(40);

		bannerAdapter = new GroupBannerAdapter(getActivity());
		// bannerData is usually still null here; onBannerData fills the adapter once the load
		// returns.
		bannerAdapter.setData(bannerData);
		gallery.setAdapter(bannerAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onBannerClicked(position);
			}
		});

		return view;
	}

	private void onBannerClicked(int position) {
		Group group = getBannerItem(position);
		if (group != null) {
			GroupKeeper gk = HcbApp.getSelf().getGroupKeeper();
			gk.setTemp(group);
			
			ActivitySwitcher.jumpToGroup(getActivity(), group);
		}
	}

	private Group getBannerItem(int position) {
		// A position past the loaded list, or no data yet, gives null, so the click is ignored.
		return bannerData != null && position < bannerData.size() ? bannerData
				.get(position) : null;
	}

	@Override
	public void onVisibleChange(boolean visible) {
		LoggerUtil.t(LOG, "onVisibleChange:{}", visible);
		if (visible) {
			prepareHead();

			prepareBody();
		}

		// Adapters are told on hide as well as on show; either may still be null before the first
		// show.
		notifyVisibility(bannerAdapter, visible);
		notifyVisibility(listAdapter, visible);
	}

	private void notifyVisibility(VisibleListener adapter, boolean visible) {
		if (adapter != null) {
			adapter.onVisibleChange(visible);
		}
	}

	private void prepareHead() {
		// Only the first show loads; later shows rebind cached data, and a failed load leaves
		// bannerData null so the next show tries again.
		if (bannerData == null) {
			loadBanner();

		} else {
			onBannerData();
		}
	}

	private void loadBanner() {
		LoggerUtil.t(LOG, "loading banner data");

		loader.load(GroupListLoader.GroupListType.group_banner, 0,
				new GroupListLoader.LoadReactor() {

					@Override
					public void onLoaded(List<Group> groupList) {
						// An empty banner list counts as a failure, unlike the joined list, where
						// only null does.
						if (!ListUtil.isEmpty(groupList)) {
							LoggerUtil.t(LOG, "GOT banner data. size:{}",
									groupList.size());

							bannerData = groupList;

							onBannerData();

						} else {
							LoggerUtil.t(LOG, "FAILED loading banner data");
						}
					}
				});
	}

	protected void onBannerData() {
		if (bannerAdapter != null) {
			bannerAdapter.setData(bannerData);
			bannerAdapter.notifyDataSetChanged();
		}
	}

	protected void prepareBody() {
		boolean needLoad = false;

		// needLoad is true only on the first call, when others is still null.
		if (others == null) {
			others = new ArrayList<Group>();
			needLoad = true;
		}

		if (listAdapter == null) {
			listAdapter = new GroupListExAdapter(getActivity());
		}
		// Also when onJoinedData built the adapter before the tab was first shown.
		if (needLoad) {
			listAdapter.setMoreLoader(this);
			listAdapter.setPageSize(Constants.PAGE_SIZE_GROUP);

			listAdapter.setOthersData(others);
		}

		// The adapter is attached only once, guarded by the view having no adapter yet.
		if (listView != null && listView.getAdapter() == null) {
			listAdapter.setListView(listView);
			listView.setAdapter((ExpandableListAdapter) listAdapter);
			listAdapter.notifyDataSetChanged();

			// The first two list groups start expanded.
			listView.expandGroup(0);
			listView.expandGroup(1);

			if (needLoad) {
				loadJoined();
				loadOthers();
			}
		}
	}

	private void loadJoined() {
		loader.loadAllMine(new GroupListLoader.LoadReactor() {

			@Override
			public void onLoaded(List<Group> groupList) {
				onJoinedData(groupList);
			}
		});
	}

	private void loadOthers() {
		loader.load(GroupListLoader.GroupListType.recommend, curPage,
				new GroupListLoader.LoadReactor() {

			@Override
			public void onLoaded(List<Group> groupList) {
				onOthersData(groupList);
			}
		});
	}

	protected void onJoinedData(List<Group> groupList) {
		// A null list means the load failed and is only logged; an empty list is still applied to
		// the adapter.
		if (groupList != null) {
			LoggerUtil.t(LOG, "GOT Joined data. size:{}", groupList.size());

			if (listAdapter == null) {
				listAdapter = new GroupListExAdapter(getActivity());
			}
			listAdapter.setJoinedList(groupList);
			listAdapter.notifyDataSetChanged();

		} else {
			LoggerUtil.t(LOG, "FAILED loading Joined data");
		}
	}

	protected void onOthersData(List<Group> groupList) {
		// There are three outcomes. A non-empty page is appended to others, the list given to the
		// adapter in prepareBody. Null marks a load error. An empty page marks the end, e.g. a
		// later page with no items stops further paging.
		if (!ListUtil.isEmpty(groupList)) {
			others.addAll(groupList);
			listAdapter.onDataChange();

		} else if (groupList == null) {
			listAdapter.setLoadError();

		} else {
			listAdapter.setNoMore();

		}
		listAdapter.notifyDataSetChanged();
	}

	/* implements MoreLoader */
	@Override
	public void doLoad() {
		// Incremented before loading, so the first more-request after the initial page 0 asks for
		// page 1.
		++curPage;
		
		loadOthers();
	}

	/* implements GroupKeeper.CreateObveser */
	@Override
	public void onCreated() {
		// Refetches joined groups after a group creation is reported.
		loadJoined();
	}

	/* implements EventCenter.EventListener */
	@Override
	public void onEvent(EventCenter.HcbEvent e) {
		// Only EVT_NOTICE_CREATED is registered, and other types are ignored.
		if (EventCenter.EventType.EVT_NOTICE_CREATED == e.type) {
			loadJoined();
			
			// The page and list are reset before reloading so recommendations restart from the
			// first page. Before the tab was first shown there is no list; prepareBody loads it.
			curPage = 0;
			if (others != null) {
				others.clear();
				loadOthers();
			}
		}
	}
}
