/*
 * Fetches the banner list for the square page and passes it to a BannerReactor. load sends a
 * request with an empty body through the non-cached path. On success the handler forwards the
 * body's banner list; on error it forwards null.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.SquareBannerOutBody;
import com.zalvonix.carclub.model.SquareBannerReq;
import com.zalvonix.carclub.model.SquareBannerResp;
import com.zalvonix.carclub.model.bean.BannerInfo;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SquareBannerLoader extends BaseLoader<SquareBannerReq, SquareBannerResp> {
    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/show_square_banner";

    private static final Logger LOG = LoggerFactory.getLogger(SquareBannerLoader.class);

    public void load(final BannerReactor reactor) {

        SquareBannerReq req = buildReq();
        loadIgnoreCache(uri, req, new RespReactor<SquareBannerResp>() {

            @Override
            public void onResp(SquareBannerResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    // The list is passed exactly as the reply holds it, with no empty-list
                    // substitution like the one TagListLoader makes, so it may itself be null.
                    notifyResp(reactor, resp.getBody().getBanner());
                } else {
                    // A failed call reaches the caller as a null list.
                    notifyResp(reactor, null);
                }
            }
        });
    }

    protected void notifyResp(BannerReactor reactor, List<BannerInfo> banners) {
        if (reactor != null) {
            reactor.onResult(banners);
        }
    }

    private SquareBannerReq buildReq() {
        SquareBannerReq req = new SquareBannerReq();

        SquareBannerOutBody body = new SquareBannerOutBody();
        // The body is left empty; the request carries no parameters.
        req.setBody(body);

        return req;
    }

    public interface BannerReactor {
        void onResult(List<BannerInfo> banners);
    }
}
