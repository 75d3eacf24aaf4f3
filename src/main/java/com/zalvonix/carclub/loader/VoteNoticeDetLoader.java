/*
 * Loads the detail of a vote notice by its nid from the notice/show_vote endpoint and reports it
 * through a two-method LoadReactor. On success, the anonymous RespReactor hands the body's
 * VoteNoticeDetail to notifyResp. On failure, it logs the response, asks getErrorDesc for a
 * message and passes that on with a null detail. notifyResp then picks onLoaded or onError
 * according to whether the detail is null.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.biz.UserSelfInfo;
import com.zalvonix.carclub.model.VoteNoticeDetOutBody;
import com.zalvonix.carclub.model.VoteNoticeDetReq;
import com.zalvonix.carclub.model.VoteNoticeDetResp;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.model.bean.VoteNoticeDetail;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteNoticeDetLoader extends BaseLoader<VoteNoticeDetReq, VoteNoticeDetResp> {
    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/show_vote";
    private static final Logger LOG = LoggerFactory.getLogger(VoteNoticeDetLoader.class);
    public interface LoadReactor {
        void onLoaded(VoteNoticeDetail noticeDetail);
        void onError(String errDetail);
    }

    /**
     * acceptCache is passed straight to BaseLoader.load, alongside a fixed false.
     */
    public void load(String nid, boolean acceptCache, final LoadReactor reactor) {
        load(uri, buildReq(nid), acceptCache, false, new RespReactor<VoteNoticeDetResp>() {
            @Override
            public void onResp(VoteNoticeDetResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifyResp(reactor, resp.getBody().getVoteNoticeDet(), null);
                } else {
                    printIfError(LOG, resp);
                    notifyResp(reactor, null, getErrorDesc(resp));
                }
            }
        });
    }

    @Deprecated
    protected VoteNoticeDetail filter(final VoteNoticeDetail detail, boolean isCache) {
        VoteNoticeDetail detailRet = detail;
        if (detail == null) {
            detailRet = null;
        } else {
            app.getUserSelf().syncWith(detail.getUser(), isCache, new UserSelfInfo.SyncCallback() {
                @Override
                public void back(User user) {
                    detail.setUser(user);
                }
            });
        }
        return detailRet;
    }

    /**
     * Uses the head's returnDescription when the head return code is not OK. Otherwise it falls
     * back to the body's errorDescription, covering a failure the head did not flag; a null
     * response yields null.
     */
    protected String getErrorDesc(VoteNoticeDetResp resp) {
        String err = null;
        if (resp != null) {
            if (!isReturnOk(resp.getHead().getReturnCode())) {
                err = resp.getHead().getReturnDescription();
            } else {
                err = resp.getBody().getErrorDescription();
            }

        }

        return err;
    }

    protected void notifyResp(LoadReactor reactor, VoteNoticeDetail detail, String err) {
        if (reactor != null) {
            // Routing depends only on detail: a clean response whose body holds no
            // VoteNoticeDetail still ends in onError, with a null message.
            if (detail != null) {
                reactor.onLoaded(detail);
            } else {
                reactor.onError(err);
            }
        }
    }

    private VoteNoticeDetReq buildReq(String nid) {
        VoteNoticeDetReq req = new VoteNoticeDetReq();
        req.setBody(new VoteNoticeDetOutBody().setNid(nid));
        return req;
    }
}
