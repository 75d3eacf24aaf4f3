/*
 * Loads the detail of one notice by nid, through the base load with acceptCache and a
 * RespCacheReactor. The handler that takes a fromCache flag does the work, and the single-argument
 * onResp is empty. A response without errors sends its NoticeDetail to onLoaded; otherwise onError
 * receives the message chosen by getErrorDesc. filter can attach a user synced through
 * app.getUserSelf() to a detail.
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

public class NormalNoticeDetailLoader extends
        BaseLoader<NormalNoticeDetailReq, NormalNoticeDetailResp> {

    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/show";

    private static final Logger LOG = LoggerFactory.getLogger(NormalNoticeDetailLoader.class);

    public NormalNoticeDetailLoader() {

    }

    /**
     * 加载数据
     *
     * @param nid         帖子id
     * @param acceptCache 是否加载本地cache
     */
    public void load(String nid, final boolean acceptCache, final LoadReactor reactor) {
        NormalNoticeDetailReq req = buildReq(nid);

        // acceptCache is passed through unchanged, together with a fixed false, to the base load.
        load(uri, req, acceptCache, false, new RespCacheReactor<NormalNoticeDetailResp>() {
            @Override
            public void onResp(NormalNoticeDetailResp noticeDetailResp, boolean fromCache) {
                if (isRespNoError(noticeDetailResp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(noticeDetailResp));
                    // errMsg is null here, so notifyResp decides between onLoaded and onError from
                    // the detail alone.
                    notifyResp(reactor, noticeDetailResp.getBody().getNoticeDetail(), null);
                } else {
                    printIfError(LOG, noticeDetailResp);
                    // getErrorDesc chooses between the message in the head and the one in the
                    // body.
                    notifyResp(reactor, null, getErrorDesc(noticeDetailResp));
                }
            }

            @Override
            public void onResp(NormalNoticeDetailResp noticeDetailResp) {

            }
        });
    }

    /**
     * For a null response the result is null. If the head's return code is not ok, the head's
     * returnDescription is used; if it is ok, the error is at body level and the body's
     * errorDescription is used.
     */
    protected String getErrorDesc(NormalNoticeDetailResp noticeDetailResp) {
        String msg = null;
        if (noticeDetailResp != null) {
            if (!isReturnOk(noticeDetailResp.getHead().getReturnCode())) {
                msg = noticeDetailResp.getHead().getReturnDescription();
            } else {
                msg = noticeDetailResp.getBody().getErrorDescription();
            }
        }
        return msg;
    }

    /**
     * The choice depends only on noticeDetail. For example, an error-free response whose body has
     * no detail still ends in onError with a null errMsg.
     */
    protected void notifyResp(LoadReactor reactor, NoticeDetail noticeDetail, String errMsg) {
        if (reactor != null) {
            if (noticeDetail != null) {
                reactor.onLoaded(noticeDetail);
            } else {
                reactor.onError(errMsg);
            }
        }
    }

    @Deprecated
    protected NoticeDetail filter(NoticeDetail src, final boolean fromCache) {
        // Declared final so the anonymous callback can capture it and set the user on it.
        final NoticeDetail ret;
        if (src == null) {
            ret = null;
        } else {
            ret = src;

            UserSelfInfo.SyncCallback callback = new UserSelfInfo.SyncCallback() {
                @Override
                public void back(User res) {
                    ret.setUser(res);
                }
            };

            // The current user of the detail and the fromCache flag are passed to syncWith, which
            // decides when back runs.
            app.getUserSelf().syncWith(ret.getUser(), fromCache, callback);
        }

        return ret;
    }

    private NormalNoticeDetailReq buildReq(String nid) {
        NormalNoticeDetailReq req = new NormalNoticeDetailReq();
        req.setBody(new NoticeDetailOutBody().setNid(nid));
        return req;
    }

    /**
     * Exactly one of the two methods is called per load, and only when a reactor was given.
     */
    public interface LoadReactor {
        /**
         * 帖子加载完毕
         */
        void onLoaded(NoticeDetail noticeDetail);

        void onError(String err);

    }

}
