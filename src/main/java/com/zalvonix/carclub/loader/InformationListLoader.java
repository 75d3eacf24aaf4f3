/*
 * Fetches one page of articles, either the information list or the weekly list depending on type.
 * Both kinds always bypass the cache through loadIgnoreCache. They share one request shape, a
 * GroupListOutBody with the page number and a fixed page size, and one response handler, which
 * passes the article list on success or null on failure to LoadReactor.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.GroupListOutBody;
import com.zalvonix.carclub.model.InformationListReq;
import com.zalvonix.carclub.model.InformationListResp;
import com.zalvonix.carclub.model.bean.Article;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InformationListLoader extends BaseLoader<InformationListReq, InformationListResp> {
    private static final String newsUri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/infomation";
    private static final String weeklyUri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/weekly";
    private static final Logger LOG = LoggerFactory.getLogger(GroupListLoader.class);
    /**
     * Type values accepted by load. A value that is neither 1 nor 2 sends no request and never
     * calls the reactor.
     */
    private static final int INFORMATION = 1;
    private static final int WEEKLY = 2;
    /**
     * Every request asks the server for 20 items per page.
     */
    private static final int PAGE_CAPACITY = 20;

    public InformationListLoader() {

    }

    /**
     * 加载初始的information列表，取回的数据通过@reactor返回
     */
    public void load(final int type, int pageIdx, final LoadReactor reactor) {
        // The constants differ, so at most one of the two ifs can fire for a given type.
        if (type == INFORMATION) {
            loadWithReq(newsUri, buildRequest(pageIdx, PAGE_CAPACITY), reactor);
        }
        if (type == WEEKLY) {
            loadWithReq(weeklyUri, buildRequest(pageIdx, PAGE_CAPACITY), reactor);
        }
    }

    /**
     * Shared by both list types. The reactor is told exactly once per response, with the list or
     * with null.
     */
    private void loadWithReq(String uri, InformationListReq req, final LoadReactor reactor) {
        loadIgnoreCache(uri, req, new RespReactor<InformationListResp>() {
            @Override
            public void onResp(InformationListResp informationListResp) {
                if (isRespNoError(informationListResp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(informationListResp));
                    // The body's ArrayList is passed on as the List in onInformationLoaded.
                    notifyResp(reactor, informationListResp.getBody().getInformationList());
                } else {
                    printIfError(LOG, informationListResp);
                    notifyResp(reactor, null);
                }
            }
        });
    }

    protected void notifyResp(LoadReactor reactor, ArrayList<Article> informationList) {
        if (reactor != null) {
            reactor.onInformationLoaded(informationList);
        }
    }

    /**
     * Only the body is set, with no head, and pageIdx is passed on unchanged.
     */
    private InformationListReq buildRequest(int pageIdx, int pageCapacity) {
        InformationListReq req = new InformationListReq();
        req.setBody(new GroupListOutBody().setPageNumber(pageIdx).setNumberPerPage(pageCapacity));
        return req;
    }

    /**
     * informationList is null when the request failed.
     */
    public interface LoadReactor {
        void onInformationLoaded(List<Article> informationList);
    }

}
