/*
 * Keeps a pageable notice list fed by NoticeListLoader behind a swipe-to-refresh list, and
 * subclasses choose the adapter, the load call and the key under which the refresh time is stored.
 * prepareList creates the lists and adapter lazily, binds the adapter once and starts doLoad. The
 * loader calls back into onLoaded, onLoadedForTag or onLoadedForType, which merge results into
 * bodyList. Paging state (pageNum, index, isReload) is shared by getLastNoticeId, genDataList and
 * reloadAll. EventCenter registration in the constructor is paired with unregistration in
 * onDestroy, and events reload the whole list.
 */
package com.zalvonix.carclub.actfrg;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.Constants;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.adapter.NoticeListAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.loader.NoticeListByTagLoader;
import com.zalvonix.carclub.loader.NoticeListLoader;
import com.zalvonix.carclub.model.bean.Notice;
import com.zalvonix.carclub.model.bean.TagPackage;
import com.zalvonix.carclub.net.INetState;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class NoticesBase extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		PagableAdapter.MoreLoader, EventCenter.EventListener, NoticeListByTagLoader.ByTagLoadReactor,
		NoticeListByTagLoader.ByTypeLoadReactor, NoticeListLoader.LoadReactor {
	/**
	 * These match the values returned by Notice.getNoticetype, and getLastNoticeId picks the
	 * sub-notice by them.
	 */
	private static final int VOTE = 2;
	private static final int NORMAL = 1;
	private static final int QA = 3;
	protected NoticeListAdapter adapter;

	protected ListView listView;
	protected TextView hotVoteTxt;
	protected TextView hotAskTxt;
	/**
	 * Replaced on every onLoaded call and written to hotVoteTxt/hotAskTxt at the end of onBodyData
	 * when both views exist.
	 */
	String hotAsk;
	String hotVote;
	protected List<TagPackage> tagPackageList;
	protected List<Notice> bodyList;
	/**
	 * Set by reloadAll and cleared when results arrive. While true, getLastNoticeId returns null
	 * so the load starts from the top, and subclasses pass !isReload as the cache flag.
	 */
	protected boolean isReload;
	/**
	 * Holds the current page after genDataList has inserted tag entries; onLoaded hands it to
	 * onBodyData.
	 */
	protected List<Notice> temList;
	/**
	 * pageNum counts pages merged since the last reload, and index counts tag packages already
	 * inserted; reloadAll resets both to 0.
	 */
	private int pageNum = 0;
	private int index = 0;
	/**
	 * firstData stays true until the first non-empty page. curCache records whether the shown data
	 * came from cache, so the next page replaces it. isLast is set once real data has been shown,
	 * so a later empty page does not clear the list.
	 */
	private boolean firstData = true;
	private boolean curCache = false;
	private int tagCount;
	private boolean isLast = false;

	/**
	 * Saved under genRefreshKey in onPause.
	 */
	private long reflashTime;
	private static final int MONTH_TIME = 1000 * 60 * 60 * 24 * 30;
	protected SwipeRefreshLayout refreshLayout;

	protected abstract String genRefreshKey();

	protected final HcbApp app;
	protected final EventCenter eventCenter;
	protected final INetState netState;
	protected final NoticeListLoader loader;

	/**
	 * Registration happens at construction, before any view exists, so events can arrive while
	 * bodyList is still null; onEvent checks for that.
	 */
	public NoticesBase() {
		app = HcbApp.getSelf();
		eventCenter = app.getEventCenter();
		netState = app.getNetState();
		loader = new NoticeListLoader();
		eventCenter.registEvent(this, EventCenter.EventType.EVT_NOTICE_CREATED);
		eventCenter.registEvent(this, EventCenter.EventType.EVT_NOTICE_DELETED);
		eventCenter.registEvent(this, EventCenter.EventType.EVT_VOTE_STATE_CHANGE);
		eventCenter.registEvent(this, EventCenter.EventType.EVT_COMMENT_CREATED);
		eventCenter.registEvent(this, EventCenter.EventType.EVT_COMMENT_DELETED);
	}

	protected abstract NoticeListAdapter makeAdapter();

	/**
	 * Safe to call repeatedly: it loads only when a list was just created, and binds the adapter
	 * only while listView has none. Subclasses must set refreshLayout together with listView
	 * before calling this.
	 */
	protected void prepareList() {
		boolean needLoad = false;
		if ((bodyList == null)) {
			bodyList = new ArrayList<Notice>();
			needLoad = true;
		}

		if (tagPackageList == null) {
			tagPackageList = new ArrayList<TagPackage>();
			needLoad = true;
		}

		if (adapter == null) {
			adapter = makeAdapter();
			adapter.setMoreLoader(this);
			adapter.setPageSize(loader.getPageSize());
			adapter.setData(bodyList);
		}

		if ((listView != null) && (listView.getAdapter() == null)) {
			this.refreshLayout.setOnRefreshListener(this);
			adapter.setListView(listView);

			listView.setAdapter(adapter);
			if (needLoad) {
				doLoad();
			}
		}

	}

	protected void hideEmpty() {
	}

	protected void showEmpty() {
	}

	@Override
	public void onRefresh() {
		// The reload runs one second after the swipe, on the Looper of the calling thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				reloadAll();
			}
		}, 1000);

	}

	/**
	 * Returns null on reload or with an empty list, and also when the last entry's type is none of
	 * the three constants, so the loader then fetches from the start.
	 */
	protected String getLastNoticeId() {
		String noticeId = null;
		if (isReload || (ListUtil.isEmpty(bodyList))) {
			return noticeId;
		}
		switch (bodyList.get(bodyList.size() - 1).getNoticetype()) {
		case NORMAL:
			noticeId = bodyList.get(bodyList.size() - 1).getNormalNotice().getNid();
			break;
		case VOTE:
			noticeId = bodyList.get(bodyList.size() - 1).getVoteNotice().getNid();
			break;
		case QA:
			noticeId = bodyList.get(bodyList.size() - 1).getQaNotice().getNid();
			break;
		}
		return noticeId;
	}

	@Override
	public void onLoadedForTag(List<Notice> noticeList) {
		onBodyData(noticeList, null, false);
	}

	@Override
	public void onLoaded(ArrayList<Notice> body, List<TagPackage> tags, String hotAsk, String hotVote, boolean isCache) {
		this.hotAsk = hotAsk;
		this.hotVote = hotVote;
		// A failed load has no body: nothing to page on, and onBodyData shows the error.
		if (body == null) {
			onBodyData(null, tags, isCache);
			return;
		}
		genDataList(body, tags);
		onBodyData(temList, tags, isCache);
	}

	@Override
	public void onLoadedForType(List<Notice> noticeList) {
		bandTypeData(noticeList);
	}

	/**
	 * Type loads are one page only: the page is appended and the adapter is marked as having no
	 * more. A reload first clears the list, stops the spinner and shows a toast.
	 */
	private void bandTypeData(List<Notice> noticeList) {
		if (isReload) {
			bodyList.clear();
			isReload = false;
			refreshLayout.setRefreshing(false);
			ToastUtil.show("刷新完成");
		}
		bodyList.addAll(noticeList);
		hideEmpty();
		adapter.notifyDataSetChanged();
		adapter.setNoMore();
	}

	/**
	 * noticeList null means a failed load, an empty list means no more data, and any other list is
	 * a page to append. Every path ends by clearing isReload and stopping the refresh spinner.
	 */
	protected void onBodyData(List<Notice> noticeList, List<TagPackage> tags, boolean tagisCache) {
		if (!ListUtil.isEmpty(noticeList)) { // 加载到了数据
			// The refresh time is stamped only for the first page or a reload. It is the stored
			// time for cached data and now for fresh data.
			if (isReload || bodyList.isEmpty()) {
				tagRefreshTime(tagisCache);
			}
			// A cached first page is replaced by whatever page comes next instead of being kept in
			// front of it.
			if (isReload || curCache) {
				bodyList.clear();
				adapter.dataCleared();
			}

			// Once fresh data has been shown, a later cached page leaves curCache false.
			if ((firstData) || (!tagisCache)) {
				curCache = tagisCache;
				firstData = false;
				isLast = true;
			}
			bodyList.addAll(noticeList);
			hideEmpty();
			adapter.onDataChange();

		} else {
			if (noticeList == null) {
				adapter.setLoadError(); // 加载错误
			} else {
				// An empty page clears the list and shows the empty view only if nothing real has
				// ever been shown.
				if (!isLast) {
					bodyList.clear();
					if (ListUtil.isEmpty(bodyList)) {
						showEmpty();
					}
				}
				adapter.setNoMore(); // 没有更多啦!
			}

		}
		if (hotVoteTxt != null && hotAskTxt != null) {
			hotVoteTxt.setText(hotVote);
			hotAskTxt.setText(hotAsk);
		}
		this.isReload = false;
		adapter.notifyDataSetChanged();
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Mutates noticeList in place, then copies it into a fresh temList. Tag positions are absolute
	 * across pages, so each is mapped to a page-local index with pageNum.
	 */
	private void genDataList(List<Notice> noticeList, List<TagPackage> tagPackages) {
		int size;
		if (ListUtil.isEmpty(tagPackages)) {
			size = 0;
		} else
			size = tagPackages.size();

		temList = new ArrayList<Notice>();
		// insert tag entries at their absolute positions within the current page
		for (int i = index; i < size; i++) {
			Notice notice = new Notice();
			notice.setTagPackage(tagPackages.get(i));
			Log.i("tag", "---position noticeNum= " + noticeList.size() + pageNum * Constants.PAGE_SIZE_NOTICE);
			// With page size P on page 1 (pageNum 1), a tag at position P+3 is inserted at local
			// index 3 once the page holds more than 3 entries. Each insertion grows
			// noticeList.size() for the next check.
			if ((noticeList.size() + pageNum * Constants.PAGE_SIZE_NOTICE) > Integer.parseInt(tagPackages.get(i).getPosition())) {
				Log.i("tag", "---position = " + tagPackages.get(i).getPosition());
				noticeList.add(Integer.parseInt(tagPackages.get(i).getPosition()) - pageNum * Constants.PAGE_SIZE_NOTICE, notice);
				index++;
			}
		}
		if (!ListUtil.isEmpty(temList)) {
			temList.clear();
		}
		// reloadAll zeroes pageNum, so a reload is page 0 and advances like any other page.
		pageNum++;
		if (!ListUtil.isEmpty(temList)) {
			temList.clear();
		}
		temList.addAll(noticeList);
	}

	private void tagRefreshTime(boolean tagisCache) {
		// Reading the stored time for cached data keeps the earlier fetch time from being
		// overwritten by the moment the cache was shown.
		reflashTime = tagisCache ? Preferences.getRefreshTime(app, genRefreshKey()) : System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();
		// genRefreshKey is called here, so a subclass key must be computable by the time the
		// fragment pauses.
		Preferences.setRefreshTime(app, genRefreshKey(), reflashTime);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_NOTICE_CREATED);
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_NOTICE_DELETED);
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_VOTE_STATE_CHANGE);
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_COMMENT_CREATED);
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_COMMENT_DELETED);
	}

	@Override
	public void onEvent(EventCenter.HcbEvent e) {
		// Comment events are received but cause no reload here. The 300 ms delay runs on a Handler
		// of the calling thread.
		if ((e.type == EventCenter.EventType.EVT_NOTICE_CREATED)
				|| (e.type == EventCenter.EventType.EVT_NOTICE_DELETED)
				|| (e.type == EventCenter.EventType.EVT_VOTE_STATE_CHANGE)) {
			if (bodyList != null) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						reloadAll();
					}
				}, 300);

			}
		}
	}

	protected void reloadAll() {
		// Offline, only the spinner is stopped; paging state and the list stay as they are.
		if (netState.isUnavailable()) {
			listView.post(new Runnable() {

				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
				}
			});

		} else {
			// Reset before doLoad so getLastNoticeId returns null and genDataList starts tags and
			// pages from zero.
			index = 0;
			pageNum = 0;
			isReload = true;
			doLoad();
		}
	}

}
