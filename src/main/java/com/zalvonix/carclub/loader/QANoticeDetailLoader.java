/*
 * Loads the detail of one question notice by nid, optionally from cache, and hands either the
 * NoticeDetail or an error text to a QALoadReactor. load builds the request with buildReq and
 * calls the base class's cache-aware load. Only the two-argument onResp does any work: it turns
 * the reply into a detail or, through getErrorDesc, into a message, and passes either one to
 * notifyResp. filter is a deprecated helper that syncs the detail's user with the app's own user
 * info.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.biz.UserSelfInfo;
import com.zalvonix.carclub.model.NormalNoticeDetailReq;
import com.zalvonix.carclub.model.NormalNoticeDetailResp;
import com.zalvonix.carclub.model.NoticeDetailOutBody;
import com.zalvonix.carclub.model.bean.NoticeDetail;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QANoticeDetailLoader extends BaseLoader<NormalNoticeDetailReq, NormalNoticeDetailResp> {
    private static final String uri =
            "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/show_ask";

    private static final Logger LOG = LoggerFactory.getLogger(QANoticeDetailLoader.class);

    
    public void load(String nid, boolean acceptCache, final QALoadReactor loadReactor) {
        NormalNoticeDetailReq req = buildReq(nid);
        
        load(uri, req, acceptCache, false, new RespCacheReactor<NormalNoticeDetailResp>() {
            @Override
            public void onResp(NormalNoticeDetailResp resp, boolean isFromCache) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    // A successful reply whose detail is null still goes to onError, with a null
                    // text, because notifyResp chooses the branch on the detail alone.
                    notifyResp(loadReactor, resp.getBody().getNoticeDetail(), null);
                } else {
                    printIfError(LOG, resp);
                    notifyResp(loadReactor, null, getErrorDesc(resp));
                }
            }

            @Override
            public void onResp(NormalNoticeDetailResp resp) {

            }
        });
    }

    /**
     * Picks the message by where the failure lies. If the head's return code is OK, the problem is
     * in the body, so the body's error description is used; otherwise the head's return
     * description is used. A null reply yields null.
     */
    protected String getErrorDesc(NormalNoticeDetailResp resp) {
        String errorInfo = null;
        if (resp != null) {
            if (isReturnOk(resp.getHead().getReturnCode())) {
                errorInfo = resp.getBody().getErrorDescription();
            } else {
                errorInfo = resp.getHead().getReturnDescription();
            }
        }
        return errorInfo;
    }

    protected void notifyResp(QALoadReactor reactor, NoticeDetail body, String errorInfo) {
        if (reactor != null) {
            // The detail alone decides the branch, so a null detail always goes to onError,
            // whatever errorInfo holds.
            if (body != null) {
                reactor.onLoaded(body);
            } else {
                reactor.onError(errorInfo);
            }
        }
    }

    /**
     * Hands the detail's user to the app's UserSelfInfo sync and replaces it with whatever user
     * the callback delivers. The same object is returned, so if the callback runs later, the
     * returned detail is updated in place afterwards; a null input returns null.
     */
    @Deprecated
    protected NoticeDetail filter(NoticeDetail body, boolean isFromCache) {
        NoticeDetail filter = null;

        if (body == null) {
            filter = null;
        } else {
            final NoticeDetail detail = body;

            app.getUserSelf().syncWith(body.getUser(), isFromCache, new UserSelfInfo.SyncCallback() {
                @Override
                public void back(User user) {
                    detail.setUser(user);
                }
            });

            filter = body;
        }

        return filter;
    }

    private NormalNoticeDetailReq buildReq(String nid) {
        NormalNoticeDetailReq req = new NormalNoticeDetailReq();

        NoticeDetailOutBody body = new NoticeDetailOutBody();
        body.setNid(nid);
        req.setBody(body);

        return req;
    }

    public interface QALoadReactor {
        void onLoaded(NoticeDetail noticeDetail);

        void onError(String errorInfo);
    }

}
