/*
 * Sends a manage action (stick, enlighten or delete) for a notice id through the three-argument
 * load of the base class. The outcome is reported to ManageReactor as a flag plus a description.
 * On success the description is the body's errorDescription; on failure it is whatever
 * printIfError returns after logging.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.ManageNoticeOutBody;
import com.zalvonix.carclub.model.ManageNoticeReq;
import com.zalvonix.carclub.model.ManageNoticeResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 加精、置顶、删除等管理帖子的操作
 */
@Deprecated
public class ManageNoticeLoader extends BaseLoader<ManageNoticeReq, ManageNoticeResp>{

    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/group/manage";

    private static final Logger LOG = LoggerFactory.getLogger(ManageNoticeLoader.class);

    /**
     * The constant names themselves are sent, through name(), so renaming a constant changes the
     * value the server receives.
     */
    public enum ManageType {
        stick, //置顶
        enlighten, //加精
        delete, //删除
    }

    public ManageNoticeLoader() {

    }

    /**
     * 操作帖子
     */
    public void manage(String nid, ManageType type, final ManageReactor reactor) {
        ManageNoticeReq req = buildReq(nid, type);

        // This uses plain load, not the loadIgnoreCache or loadCacheFirst variants the other
        // loaders use.
        load(uri, req, new RespReactor<ManageNoticeResp>() {
            @Override
            public void onResp(ManageNoticeResp manageNoticeResp) {
                if (isRespNoError(manageNoticeResp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(manageNoticeResp));
                    // Even on success, the description comes from the body's errorDescription
                    // field.
                    notifyResp(reactor, true,  manageNoticeResp.getBody().getErrorDescription());
                } else {
                    // printIfError both logs the error and supplies the description string passed
                    // to the reactor.
                    notifyResp(reactor, false, printIfError(LOG, manageNoticeResp));
                }
            }
        });
    }

    private ManageNoticeReq buildReq(String nid, ManageType type) {
        ManageNoticeReq req = new ManageNoticeReq();
        // Example: ManageType.stick is sent as "stick". A null type throws in name() before any
        // request is made.
        req.setBody(new ManageNoticeOutBody().setNid(nid).setType(type.name()));
        return req;
    }

    protected void notifyResp(ManageReactor reactor, boolean success, String description) {
        if (reactor != null) {
            reactor.onResult(success, description);
        }
    }

    /**
     * description carries the server's text for both success and failure.
     */
    public interface ManageReactor {
        void onResult(boolean success, String description);
    }

}
