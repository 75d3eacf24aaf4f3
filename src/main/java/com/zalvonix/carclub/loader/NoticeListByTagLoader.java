/*
 * Fetches notice lists from four endpoints: by tag name and starting notice id, by city and brand
 * keywords, and two hot lists that take no parameters. Each public load method builds a
 * NoticeListByTagReq and passes it with its endpoint to the base class load. The response callback
 * hands the reply to handleData or handleDataByType. On success the reactor gets the list, or an
 * empty list when the body carries none. On failure the reply is logged and the reactor gets null.
 * Tag and keyword loads report through ByTagLoadReactor, hot lists through ByTypeLoadReactor.
 */
package com.zalvonix.carclub.loader;

import com.zalvonix.carclub.model.NoticeListByTagOutBody;
import com.zalvonix.carclub.model.NoticeListByTagReq;
import com.zalvonix.carclub.model.NoticeListByTagResp;
import com.zalvonix.carclub.model.NoticeListInBody;
import com.zalvonix.carclub.model.bean.Notice;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeListByTagLoader extends BaseLoader<NoticeListByTagReq, NoticeListByTagResp> {
	private final static Logger LOG = LoggerFactory.getLogger(NoticeListByTagLoader.class);

	private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/tags/list_notice_by_tag";
	private static final String keyUri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/notice/search_notice";
	private static final String voteUri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/notice/hot_vote";
	private static final String askUri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/notice/hot_ask";

	public interface ByTagLoadReactor {
		void onLoadedForTag(List<Notice> noticeList);
	}
	public interface ByTypeLoadReactor {
		void onLoadedForType(List<Notice> noticeList);
	}

	public void loadKey(String keyCity, String keyBrand, final ByTagLoadReactor reactor) {
		load(keyUri, buildKeyReq(keyCity, keyBrand),  new RespReactor<NoticeListByTagResp>() {
			@Override
			public void onResp(NoticeListByTagResp resp) {
				handleData(resp, reactor);
			}
		});
	}

	/**
	 * Both hot-list requests carry an empty body, so no filter fields are set.
	 */
	private NoticeListByTagReq buildTypeReq() {
		NoticeListByTagReq req = new NoticeListByTagReq();
		req.setBody(new NoticeListByTagOutBody());
		return req;

	}
	/**
	 * The reply goes through handleDataByType, which always calls the reactor, so a non-null
	 * reactor is required here.
	 */
	public void loadHotAsk(final ByTypeLoadReactor reactor) {
		load(askUri, buildTypeReq(), new RespReactor<NoticeListByTagResp>() {
			@Override
			public void onResp(NoticeListByTagResp resp) {
				handleDataByType(resp, reactor);
			}
		});
	}
	/**
	 * Same flow as loadHotAsk with a different endpoint, so a non-null reactor is likewise
	 * required.
	 */
	public void loadHotVote(final ByTypeLoadReactor reactor) {
		load(voteUri, buildTypeReq(), new RespReactor<NoticeListByTagResp>() {
			@Override
			public void onResp(NoticeListByTagResp resp) {
				handleDataByType(resp, reactor);
			}
		});
	}
	protected void handleDataByType(NoticeListByTagResp resp, ByTypeLoadReactor reactor) {
		if (isRespNoError(resp)) {
			List<Notice> list = resp.getBody().getNoticeList();
			// A successful reply with no list becomes an empty list, so receivers can tell no
			// results (empty) from failure (null).
			if (list == null)
				list = new ArrayList<>();
			notifyResp(reactor, list);
		} else {
			printIfError(LOG, resp);
			notifyResp(reactor, null);
		}
	}

	public void load(String tagName, String keyNid, String direction, String limit, final ByTagLoadReactor reactor) {
		loadWithReq(buildReq(tagName, keyNid), reactor);
	}

	/**
	 * Sends a prebuilt request to the tag endpoint; the reply is handled by handleData, the same
	 * as keyword searches.
	 */
	public void loadWithReq(NoticeListByTagReq req, final ByTagLoadReactor reactor) {
		load(uri, req, new RespReactor<NoticeListByTagResp>() {
			@Override
			public void onResp(NoticeListByTagResp resp) {
				handleData(resp, reactor);
			}
		});
	}

	private NoticeListByTagReq buildKeyReq(String keyCity, String keyBrand) {
		NoticeListByTagReq req = new NoticeListByTagReq();
		req.setBody(new NoticeListByTagOutBody().setKeyBrand(keyBrand).setKeyCiyt(keyCity));
		return req;
	}

	protected void handleData(NoticeListByTagResp resp, ByTagLoadReactor reactor) {
		if (isRespNoError(resp)) {
			List<Notice> list = resp.getBody().getNoticeList();
			if (list == null)
				list = new ArrayList<>();
			notifyResp(reactor, list);
		} else {
			printIfError(LOG, resp);
			notifyResp(reactor, null);
		}
	}

	/**
	 * Skips the callback when reactor is null, so tag and keyword loads may be started without a
	 * listener.
	 */
	protected void notifyResp(ByTagLoadReactor reactor, List<Notice> list) {
		if (reactor != null)
			reactor.onLoadedForTag(list);
	}
	/**
	 * This overload has no null check, so it needs a non-null reactor.
	 */
	private void notifyResp(ByTypeLoadReactor reactor, List<Notice> list) {
		reactor.onLoadedForType(list);
	}

	/**
	 * Only the tag name and the notice id are placed in the body.
	 */
	private NoticeListByTagReq buildReq(String tagName, String keyNid) {
		NoticeListByTagReq req = new NoticeListByTagReq();
		req.setBody(new NoticeListByTagOutBody().setTagName(tagName).setNoticeId(keyNid));
		return req;
	}

}
