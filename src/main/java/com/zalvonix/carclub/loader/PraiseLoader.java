/*
 * Sends a praise action for one notice, identified by nid, and reports the resulting praised state
 * and praise count. load builds the request with buildRequest and sends it without the cache. The
 * response handler passes either the reply body or null to notifyResp, which converts it into the
 * two values the LoadReactor expects.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.PraiseInBody;
import com.zalvonix.carclub.model.PraiseOutBody;
import com.zalvonix.carclub.model.PraiseReq;
import com.zalvonix.carclub.model.PraiseResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PraiseLoader extends BaseLoader<PraiseReq, PraiseResp> {
    private static final String uri =
            "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/praise";

    private static final Logger LOG = LoggerFactory.getLogger(PraiseLoader.class);
    /**
     * Value of the body's invoke field that means the notice is praised.
     */
    private static final String INVOKED = "1";

    public void load(String nid, final LoadReactor reactor){
        PraiseReq praiseReq = buildRequest(nid);

        loadIgnoreCache(uri, praiseReq, new RespReactor<PraiseResp>() {
            @Override
            public void onResp(PraiseResp resp) {
                if(isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifyResp(reactor, resp.getBody());
                }
                else {
                    printIfError(LOG, resp);
                    notifyResp(reactor, null);
                }
            }
        });
    }

    private PraiseReq buildRequest(String nid) {
        PraiseReq req = new PraiseReq();
        PraiseOutBody body = new PraiseOutBody();
        body.setNid(nid);
        req.setBody(body);
        return req;
    }

    private void notifyResp(LoadReactor reactor, PraiseInBody praiseInBody){
        if (reactor != null) {
            if (praiseInBody == null) {
                // A failed call is reported as a null flag and a count of 0, which is why the
                // callback takes a boxed Boolean: callers can tell failure apart from not praised.
                reactor.onLoaded(null, 0);
            }
            else {
                // Comparing from the constant side means a null invoke field reads as not praised
                // instead of throwing; any value other than "1" also counts as not praised.
                boolean isPraised = INVOKED.equals(praiseInBody.getIsInvoke());
                int count = praiseInBody.getCounterPraise();
                reactor.onLoaded(isPraised, count);
            } 
        }
    }

    public interface LoadReactor {
        void onLoaded(Boolean isPraised, int count);
    }
}
