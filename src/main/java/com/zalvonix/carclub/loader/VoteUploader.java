/*
 * Casts a vote for one option through the notice/vote endpoint, always bypassing the cache with
 * loadIgnoreCache. The request body holds only the option id. On success, the option list from the
 * response body goes to VoteReactor.onVote with succeed true; on any error, the response is logged
 * and the reactor gets false and null options.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.VoteOutBody;
import com.zalvonix.carclub.model.VoteReq;
import com.zalvonix.carclub.model.VoteResp;
import com.zalvonix.carclub.model.bean.Option;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteUploader extends BaseLoader<VoteReq, VoteResp> {
    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/vote";
    private static final Logger LOG = LoggerFactory.getLogger(VoteUploader.class);
    public void upload(String optionId, final VoteReactor reactor) {
        loadIgnoreCache(uri, buildReq(optionId), new RespReactor<VoteResp>() {
            @Override
            public void onResp(VoteResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifyResp(reactor, resp.getBody().getOptionList(), true);
                } else {
                    printIfError(LOG, resp);
                    notifyResp(reactor, null, false);
                }
            }
        });
    }

    /**
     * Callers must check succeed, or test for null, before using options, because failure always
     * passes null.
     */
    protected void notifyResp(VoteReactor reactor, ArrayList<Option> options, boolean succeed) {
        if (reactor != null) {
            reactor.onVote(succeed, options);
        }
    }

    private VoteReq buildReq(String optionId) {
        VoteReq req = new VoteReq();
        VoteOutBody body = new VoteOutBody();
        body.setOptionId(optionId);
        req.setBody(body);
        return req;
    }
    /**
     * Declared after its uses and nested, so callers refer to it as VoteUploader.VoteReactor.
     */
    public interface VoteReactor {
        void onVote(boolean succeed, ArrayList<Option> options);
    }

}
