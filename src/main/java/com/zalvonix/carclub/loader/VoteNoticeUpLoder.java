/*
 * Creates a vote notice through the notice/create_vote endpoint. load packs the text, location,
 * option texts, group ids, tags and gid into a VoteNoticeCreate body via buildReq and sends it
 * with BaseLoader.load. The outcome is reduced to a single boolean for the VoteCreatLoadReactor.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.VoteNoticeCreateReq;
import com.zalvonix.carclub.model.VoteNoticeCreateResp;
import com.zalvonix.carclub.model.bean.VoteNoticeCreate;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteNoticeUpLoder extends BaseLoader<VoteNoticeCreateReq, VoteNoticeCreateResp> {
    private static final String uri="http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/create_vote";
    private static final Logger LOG= LoggerFactory.getLogger(VoteNoticeUpLoder.class);
    public interface VoteCreatLoadReactor {
        void onLoad(boolean succeed);
    }

    public void load(String content,String location,ArrayList<String> optionContent,ArrayList<String> gidList,ArrayList<String> tagList,String gid, final VoteCreatLoadReactor reactor) {
        load(uri,buildReq(content,location,optionContent,gidList,tagList,gid),new RespReactor<VoteNoticeCreateResp>() {
            @Override
            public void onResp(VoteNoticeCreateResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifyResp(reactor, true);
                } else {
                    // On failure, the error is only logged by printIfError; the reactor receives
                    // false with no message, unlike the loaders here that forward the error text.
                    printIfError(LOG, resp);
                    notifyResp(reactor, false);
                }
            }
        });
    }
    /**
     * A null reactor makes the call fire-and-forget.
     */
    protected void notifyResp(VoteCreatLoadReactor reactor, boolean succeed) {
        if (reactor != null) {
            reactor.onLoad(succeed);
        }
    }

    /**
     * buildReq itself checks nothing: each argument goes to its matching setter, nulls and empty
     * lists included.
     */
    private VoteNoticeCreateReq buildReq(String content,String location,ArrayList<String> optionContent,ArrayList<String> gidList,ArrayList<String> tagList,String gid){
        VoteNoticeCreateReq req=new VoteNoticeCreateReq();
        VoteNoticeCreate voteNoticeCreate=new VoteNoticeCreate();
        voteNoticeCreate.setContent(content);
        voteNoticeCreate.setLocation(location);
        voteNoticeCreate.setGidList(gidList);
        voteNoticeCreate.setOptionContent(optionContent);
        voteNoticeCreate.setTagList(tagList);
        voteNoticeCreate.setGid(gid);
        req.setBody(voteNoticeCreate);
        return req;
    }

}
