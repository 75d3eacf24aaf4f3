/*
 * Submits a new question notice and reports only success or failure. upload places the caller's
 * NoticeCreate as the request body as it is and sends it through the non-cached path. The handler
 * maps the reply's error check to a boolean, which notifyResp passes to the QAUploadReactor.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.NoticeCreateReq;
import com.zalvonix.carclub.model.NoticeCreateResp;
import com.zalvonix.carclub.model.bean.NoticeCreate;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>点击【提问】 问答发送</b>
 */
public class QANoticeCreateLoader extends BaseLoader<NoticeCreateReq, NoticeCreateResp> {
    private static final String uri =
            "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/create_ask";
    private static final Logger LOG = LoggerFactory.getLogger(QANoticeCreateLoader.class);

    public void upload(NoticeCreate newNotice, final QAUploadReactor reactor) {
        NoticeCreateReq req = buildReq(newNotice);

        loadIgnoreCache(uri, req, new RespReactor<NoticeCreateResp>() {
            @Override
            public void onResp(NoticeCreateResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    // The reply body is not read; only the base class's error check decides the
                    // result.
                    notifyResp(reactor, true);
                } else {
                    printIfError(LOG, resp);
                    notifyResp(reactor, false);
                }
            }
        });
    }

    /**
     * Protected, so subclasses can change how the result is delivered; a null reactor drops the
     * result.
     */
    protected void notifyResp(QAUploadReactor reactor, boolean result) {
        if (reactor != null) {
            reactor.onResult(result);
        }
    }

    private NoticeCreateReq buildReq(NoticeCreate newNotice) {
        NoticeCreateReq req = new NoticeCreateReq();
        req.setBody(newNotice);
        return req;
    }

    public interface QAUploadReactor {
        void onResult(boolean result);
    }
}
