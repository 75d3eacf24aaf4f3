/*
 * Sends a follow request for one question notice, identified by nid, and reports whether it is
 * followed plus the follow count. follow builds the request, sends it without the cache, and the
 * handler forwards the reply body, or null on error, to notifyResp. notifyResp maps that body for
 * the FollowedLoadReactor. Only the notice id is sent, so the resulting state comes entirely from
 * the server's reply.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.QAFollowInBody;
import com.zalvonix.carclub.model.QAFollowOutBody;
import com.zalvonix.carclub.model.QAFollowReq;
import com.zalvonix.carclub.model.QAFollowResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>问答详情页 关注/取消关注 提问</b>
 */
public class QAFollowedLoader extends BaseLoader<QAFollowReq, QAFollowResp> {
    private static final String uri =
            "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/follow_notice";

    private static final Logger LOG = LoggerFactory.getLogger(QAFollowedLoader.class);
    /**
     * Value of the invoke field that means the notice is followed.
     */
    private static final String INVOKED = "1";

    public void follow(String nid, final FollowedLoadReactor reactor) {
        QAFollowReq req = buildRequest(nid);

        loadIgnoreCache(uri, req, new RespReactor<QAFollowResp>() {
            @Override
            public void onResp(QAFollowResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifyResp(reactor, resp.getBody());
                } else {
                    printIfError(LOG, resp);
                    notifyResp(reactor, null);
                }
            }
        });
    }

    private QAFollowReq buildRequest(String nid) {
        QAFollowReq req = new QAFollowReq();
        QAFollowOutBody outBody = new QAFollowOutBody();
        outBody.setNid(nid);
        req.setBody(outBody);
        return req;
    }

    private void notifyResp(FollowedLoadReactor reactor, QAFollowInBody body) {
        if (reactor != null) {
            if (body == null) {
                // Errors arrive as a null flag and a count of 0; the boxed Boolean lets the caller
                // tell failure apart from not followed.
                reactor.onLoaded(null, 0);
            } else {
                // Calling equals on the constant means a null invoke field reads as not followed
                // rather than throwing.
                boolean isFollowed = INVOKED.equals(body.getIsInvoke());
                int followCount = body.getCounterFollow();
                reactor.onLoaded(isFollowed, followCount);
            }
        }
    }

    public interface FollowedLoadReactor {
        void onLoaded(Boolean isFollowed, int followedCount);
    }
}
