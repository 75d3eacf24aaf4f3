/*
 * Fetches the detail of one notice by its id from a fixed endpoint and hands the result to a
 * LoadReactor. load builds the request and the base loader performs it. The cache-aware response
 * callback then either filters the returned detail or reports null on error. filter reconciles the
 * notice's user with the app's own-user record before the detail is delivered.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.biz.UserSelfInfo;
import com.zalvonix.carclub.model.NoticeDetailOutBody;
import com.zalvonix.carclub.model.NoticeDetailReq;
import com.zalvonix.carclub.model.NoticeDetailResp;
import com.zalvonix.carclub.model.bean.NoticeDetail;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeDetailLoader extends BaseLoader<NoticeDetailReq, NoticeDetailResp> {
    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.0/index.php/notice/show";

    private static final Logger LOG = LoggerFactory.getLogger(NoticeDetailLoader.class);

    @SuppressWarnings("rawtypes")
    public void load(String nid, boolean acceptCache, final LoadReactor reactor) {
        // acceptCache lets the base loader answer from its cache, and isCache in the callback
        // tells which source answered.
        load(uri, buildReq(nid), acceptCache, false, new RespCacheReactor<NoticeDetailResp>() {

            @Override
            public void onResp(NoticeDetailResp resp, boolean isCache) {
                // On any error the reactor is still called, with null, so callers must handle a
                // null detail.
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifyResp(reactor, filter(resp.getBody().getNoticeDetail(), isCache));
                } else {
                    printIfError(LOG, resp);
                    notifyResp(reactor, null);
                }
            }

            // Only the cache-aware overload above does work; this one is left empty.
            @Override
            public void onResp(NoticeDetailResp resp) {

            }
        });

    }

    protected void notifyResp(LoadReactor reactor, NoticeDetail noticeDetail) {
        // A null reactor is allowed, and the result is simply dropped.
        if (reactor != null) {
            reactor.onLoaded(noticeDetail);
        }
    }

    protected NoticeDetail filter(final NoticeDetail body, boolean isCache) {
        if (body == null) {
            return null;
        } else {
            // isCache is passed through to syncWith, and back replaces the notice's user with the
            // returned one. filter returns body as soon as syncWith returns, without waiting for
            // back.
            app.getUserSelf().syncWith(body.getUser(), isCache, new UserSelfInfo.SyncCallback() {
                @Override
                public void back(User user) {
                    body.setUser(user);
                }
            });
            return body;
        }
    }

    private NoticeDetailReq buildReq(String nid) {
        NoticeDetailReq req = new NoticeDetailReq();
        // The notice id is the only field the request body carries.
        req.setBody(new NoticeDetailOutBody().setNid(nid));
        return req;
    }

    public interface LoadReactor {
        @SuppressWarnings("rawtypes")
        void onLoaded(NoticeDetail noticeDetail);
    }
}
