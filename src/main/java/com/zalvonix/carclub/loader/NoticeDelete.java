/*
 * Deletes a notice by its id. The id is wrapped as nid in a NoticeDeleteOutBody, sent through
 * loadIgnoreCache, and the outcome is reported to DeleteReactor as a boolean. An error-free
 * response gives true, and any error is logged and gives false.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.NoticeDeleteOutBody;
import com.zalvonix.carclub.model.NoticeDeleteReq;
import com.zalvonix.carclub.model.NoticeDeleteResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeDelete extends BaseLoader<NoticeDeleteReq, NoticeDeleteResp> {

    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/delete";

    private static final Logger LOG = LoggerFactory.getLogger(NoticeDelete.class);

    public NoticeDelete() {

    }

    /**
     * 删除一个帖子
     */
    public void delete(String id, final DeleteReactor deleteReactor) {
        // The id argument becomes the body's nid.
        NoticeDeleteReq deleteReq = buildReq(id);
        // Bypasses the cache, so every call reaches the server.
        loadIgnoreCache(uri, deleteReq, new RespReactor<NoticeDeleteResp>() {
            @Override
            public void onResp(NoticeDeleteResp noticeDeleteResp) {
                if (isRespNoError(noticeDeleteResp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(noticeDeleteResp));
                    // Only the flag is reported, and no body field is read.
                    notifyResp(deleteReactor, true);
                } else {
                    printIfError(LOG, noticeDeleteResp);
                    notifyResp(deleteReactor, false);
                }
            }
        });
    }

    private NoticeDeleteReq buildReq(String nid) {
        NoticeDeleteReq req = new NoticeDeleteReq();
        req.setBody(new NoticeDeleteOutBody().setNid(nid));
        return req;
    }

    /**
     * A null reactor skips the callback, but the delete is still sent.
     */
    protected void notifyResp(DeleteReactor reactor, boolean succeed) {
        if (reactor != null) {
            reactor.onResult(succeed);
        }
    }

    /**
     * succeed is false whenever the response had an error.
     */
    public interface DeleteReactor {
        void onResult(boolean succeed);
    }

}
