/*
 * Posts a new notice. The given NoticeCreate itself becomes the request body, it is sent through
 * loadIgnoreCache, and the response is reduced to a boolean for UploadReactor. On error the
 * response is logged before the reactor gets false; on success it is logged at trace level and the
 * reactor gets true.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.NoticeCreateReq;
import com.zalvonix.carclub.model.NoticeCreateResp;
import com.zalvonix.carclub.model.bean.NoticeCreate;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeCreateLoader extends BaseLoader<NoticeCreateReq, NoticeCreateResp> {

    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/create";

    private static final Logger LOG = LoggerFactory.getLogger(NoticeCreateLoader.class);

    public NoticeCreateLoader() {

    }

    /**
     * 上传一个帖子
     */
    public void upload(NoticeCreate newNotice, final UploadReactor reactor) {
        NoticeCreateReq req = buildReq(newNotice);
        // Always sent to the server, skipping any cached response.
        loadIgnoreCache(uri, req, new RespReactor<NoticeCreateResp>() {
            @Override
            public void onResp(NoticeCreateResp noticeCreateResp) {
                if (isRespNoError(noticeCreateResp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(noticeCreateResp));
                    // Nothing from the success body is passed on, only the flag.
                    notifyResp(reactor, true);
                } else {
                    printIfError(LOG, noticeCreateResp);
                    notifyResp(reactor, false);
                }
            }
        });
    }

    /**
     * With a null reactor the notice is still posted and the result is dropped.
     */
    protected void notifyResp(UploadReactor reactor, boolean succeed) {
        if (reactor != null) {
            reactor.onResult(succeed);
        }
    }

    private NoticeCreateReq buildReq(NoticeCreate newNotice) {
        NoticeCreateReq req = new NoticeCreateReq();
        // The caller's object is used directly as the body, and no head is set here.
        req.setBody(newNotice);
        return req;
    }

    /**
     * Called once per upload, on success and on failure alike.
     */
    public interface UploadReactor {
        /**
         * 上传完毕
         *
         * @param succeed 是否成功
         */
        void onResult(boolean succeed);
    }
}
