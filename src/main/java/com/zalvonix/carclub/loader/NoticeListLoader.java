/*
 * Loads the notice feed from one endpoint for a list type, a user's timeline or a group, paging by
 * a starting notice id and a direction. Every public load builds a NoticeListReq with buildRequest
 * and goes through loadWithReq. Its cache-aware callback unpacks notices, tag packages and the hot
 * ask and hot vote strings, then passes them with the isCache flag to the reactor. genCacheKey
 * decides which first-page requests get a cache key, using the app's uid and group membership.
 * isBizOk widens what counts as success.
 */
package com.zalvonix.carclub.loader;

import com.zalvonix.carclub.biz.UserSelfInfo;
import com.zalvonix.carclub.model.NoticeListOutBody;
import com.zalvonix.carclub.model.NoticeListReq;
import com.zalvonix.carclub.model.NoticeListResp;
import com.zalvonix.carclub.model.bean.Notice;
import com.zalvonix.carclub.model.bean.TagPackage;
import com.zalvonix.carclub.model.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeListLoader extends BaseLoader<NoticeListReq, NoticeListResp> {
	private final static Logger LOG = LoggerFactory.getLogger(NoticeListLoader.class);

	public enum LoadDirection {none, newer, older}
	public enum NoticeListType {undefined, essence, nearby, recommend, my, square_banner, notice_page}
	
	private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/notice/dynamic_list";
	/**
	 * Timelines reuse the list-type field as this prefix plus the uid; uid 42 gives "uid=42",
	 * which isSelfTimeline later parses back.
	 */
	private static final String UID_KEY = "uid=";
	private static final String EMPTY_CODE = "1";
	private static final int PAGE_CAPACITY = 10;
	/**
	 * Notice type codes that setUser and getUser use to pick the sub-notice holding the author.
	 */
	private static final int NORMAL = 1;
	private static final int VOTE = 2;
	private static final int QA = 3;
	public interface LoadReactor {
		void onLoaded(ArrayList<Notice> list, List<TagPackage> tags, String hotAsk, String hotVote, boolean isCache);
	}

	public int getPageSize() {
		return PAGE_CAPACITY;
	}

	/**
	 * First page: no direction and no starting id. A null notice id is also what makes genCacheKey
	 * build a key.
	 */
	public void load(NoticeListType type, boolean seeCache, final LoadReactor reactor) {
		load(type, LoadDirection.none, null, seeCache, reactor);
	}

	public void load(NoticeListType type, LoadDirection direction, String fromId, boolean seeCache, final LoadReactor reactor) {
		loadWithReq(buildRequest(type.name(), direction, fromId), seeCache, false, reactor);
	}

	public void loadTimeLine(String uid, LoadDirection direction, String fromId, boolean seeCache, final LoadReactor reactor) {
		loadWithReq(buildRequest(UID_KEY + uid, direction, fromId), seeCache, false, reactor);
	}

	public void loadGroup(String gid, NoticeListType type, LoadDirection direction, String fromId, boolean seeCache, final LoadReactor reactor) {
		NoticeListReq req = buildRequest(type.name(), direction, fromId);
		// The group id is set on the built body so genCacheKey can check group membership for it.
		req.getBody().setGid(gid);
		loadWithReq(req, seeCache, false, reactor);
	}

	/**
	 * Every caller here passes cacheOk as false.
	 */
	private void loadWithReq(NoticeListReq req, boolean seeCache, boolean cacheOk, final LoadReactor reactor) {
		load(uri, req, seeCache, cacheOk, new RespCacheReactor<NoticeListResp>() {
			// Only the two-argument onResp carries the work; this one-argument form does nothing.
			@Override
			public void onResp(NoticeListResp resp) {
			}

			@Override
			public void onResp(NoticeListResp resp, boolean isCache) {
				if (isRespNoError(resp)) {
					ArrayList<Notice> list = resp.getBody().getNoticeList();
					List<TagPackage> tagPackage = resp.getBody().getTagPackageList();
					String hotAsk = resp.getBody().getHotAsk();
					String hotVote = resp.getBody().getHotVote();
					// Only the list is replaced with an empty one; tags and the hot strings may
					// still be null.
					if (list == null)
						list = new ArrayList<Notice>();
					notifyResp(reactor, list, tagPackage, hotAsk, hotVote, isCache);
				} else {
					printIfError(LOG, resp);
					// On failure every value is null and isCache is reported as false.
					notifyResp(reactor, null, null, null, null, false);
				}
			}
		});
	}

	private void notifyResp(LoadReactor reactor, ArrayList<Notice> list, List<TagPackage> tags,String hotAsk,String hotVote, boolean cache) {
		if (reactor != null)
			reactor.onLoaded(list, tags,hotAsk,hotVote, cache);
	}

	/**
	 * For cached lists, asks the user-self keeper to sync each notice's author and writes the user
	 * passed to back into the notice through setUser. The same list object is returned.
	 */
	@Deprecated
	protected List<Notice> filter(List<Notice> list, boolean isCache) {
		if (list != null && isCache)  {
			for (int i=0; i<list.size(); i++) {
				final Notice notice = list.get(i);
				app.getUserSelf().syncTo(getUser(notice), new UserSelfInfo.SyncCallback() {
					@Override
					public void back(User user) {
						setUser(notice, user);
					}
				});
			}
		}
		return list;
	}

	public void setUser(Notice notice, User user) {
		// Types other than 1, 2 and 3 are ignored and the notice is left unchanged.
		switch (notice.getNoticetype()) {
			case NORMAL:
				notice.getNormalNotice().setUser(user);
				break;
			case VOTE:
				notice.getVoteNotice().setUser(user);
				break;
			case QA:
				notice.getQaNotice().setUser(user);
				break;
		}
	}

	private User getUser(Notice notice) {
		// Stays null for any notice type other than 1, 2 or 3.
		User user = null;
		switch (notice.getNoticetype()) {
			case NORMAL:
				user = notice.getNormalNotice().getUser();
				break;
			case VOTE:
				user = notice.getVoteNotice().getUser();
				break;
			case QA:
				user = notice.getQaNotice().getUser();
				break;
		}
		return user;
	}

	/**
	 * Limit is always PAGE_CAPACITY (10). Direction none is sent as null, while newer or older is
	 * sent by name, so older becomes "older".
	 */
	protected NoticeListReq buildRequest(String typeStr, LoadDirection direction, String fromId) {
		NoticeListReq req = new NoticeListReq();
		req.setBody(new NoticeListOutBody()
				.setListType(typeStr)
				.setNoticeId(fromId)
				.setLimit(PAGE_CAPACITY)
				.setDirection(LoadDirection.none != direction ? direction.name() : null));
		return req;		
	}

	@Override
	protected boolean isBizOk(String code) {
		// Code "1" counts as success in addition to whatever the base class accepts.
		return (code != null && EMPTY_CODE.equals(code)) || super.isBizOk(code);
	}
	
	@Override
	protected String genCacheKey(NoticeListReq req) {
		String key = null;
		if (req.getBody().getNoticeId() == null) {
			String type = req.getBody().getListType();
			if (isSelfTimeline(type)) {
				key = uri + "-" + type;
			} else if (app.getGroupKeeper().isJoined(req.getBody().getGid())) {
				key = uri + "-" + req.getBody().getGid() + type;
			} else if (isSquare(type)) {
				key = uri + "--" + req.getBody().getListType();
			}
		}
		return key;
	}

	private boolean isSquare(String type) {
		return type.equals(NoticeListType.square_banner.name()) || type.equals(NoticeListType.recommend.name());
	}

	private boolean isSelfTimeline(String type) {
		// True only when the type has the uid prefix and the rest equals the app's uid, so other
		// users' timelines never match.
		return type.startsWith(UID_KEY) && type.substring(UID_KEY.length()).equals(app.getUid());
	}

}
