/*
 * Loads the list of car brands for a menu type from the dropDown endpoint. It goes through
 * BaseLoader's cache-accepting path and unwraps the reply body into a plain list for a
 * LoadReactor. Failed or unparsable replies reach the reactor as null.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.CarBrandOutBody;
import com.zalvonix.carclub.model.CarBrandReq;
import com.zalvonix.carclub.model.CarBrandResp;
import com.zalvonix.carclub.model.bean.BrandDetail;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取车辆品牌类型
 */
public class CarBrandLoader extends BaseLoader<CarBrandReq, CarBrandResp> {
    private static final Logger LOG = LoggerFactory.getLogger(CarBrandLoader.class);

    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/user/dropDown";

    public interface LoadReactor {
        public void onLoaded(List<BrandDetail> brandList);
    }

    /**
     * 获取车辆品牌类型<br>
     * HTTP POST
     *
     * @param reactor
     */
    public void load(String type, final LoadReactor reactor) {
        CarBrandReq req = buildRequest(type);
        // A cache hit is answered without any network call. Since getCacheTime is not overridden,
        // a stored brand list is reused for as long as the cache keeps it.
        super.loadCacheAccept(uri, req, new RespReactor<CarBrandResp>() {
            public void onResp(CarBrandResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifyResp(reactor, resp.getBody().getBrandDetail());
                } else {
                    printIfError(LOG, resp);
                    // Every failure, including a null response, is logged, and the reactor gets a
                    // null list.
                    notifyResp(reactor, null);
                }
            }
        });
    }

    private CarBrandReq buildRequest(String type) {
        CarBrandReq req = new CarBrandReq();
        req.setBody(new CarBrandOutBody().setMenuType(type));
        return req;
    }

    private void notifyResp(LoadReactor reactor, ArrayList<BrandDetail> BrandDetailList) {
        if (reactor != null) {
            reactor.onLoaded(BrandDetailList);
        }
    }

    @Override
    protected String genCacheKey(CarBrandReq req) {
        // The key is the endpoint plus the menu type, so each type's brand list is cached on its
        // own.
        return uri + req.getBody().getMenuType();
    }

}
