/*
 * Loads the models under one brand from the same dropDown endpoint used for brand lists, with the
 * brand name added to the request body. It goes through BaseLoader's cache-accepting path and
 * hands the model list, or null on failure, to a LoadReactor.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.CarBrandOutBody;
import com.zalvonix.carclub.model.CarBrandReq;
import com.zalvonix.carclub.model.CarBrandResp;
import com.zalvonix.carclub.model.bean.ModelDetail;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取车辆品牌下车型列表
 */
public class CarModelLoader extends BaseLoader<CarBrandReq, CarBrandResp> {
    private static final Logger LOG = LoggerFactory.getLogger(CarModelLoader.class);

    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/user/dropDown"; // 车型列表和品牌列表公用同一个接口

    public interface LoadReactor {
        public void onLoaded(List<ModelDetail> modelList);
    }

    /**
     * 获取车系列表<br>
     * HTTP POST
     *
     * @param reactor
     */
    public void load(String brandName, String type, final LoadReactor reactor) {
        CarBrandReq req = buildRequest(brandName, type);
        // A cached model list is returned with no network call, so repeat lookups for the same
        // brand and type are answered from the cache.
        super.loadCacheAccept(uri, req, new RespReactor<CarBrandResp>() {
            public void onResp(CarBrandResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifyResp(reactor, resp.getBody().getModelDetail());
                } else {
                    printIfError(LOG, resp);
                    // Every failure, including a null response, is logged, and the reactor gets a
                    // null list.
                    notifyResp(reactor, null);
                }
            }
        });
    }

    private void notifyResp(LoadReactor reactor, ArrayList<ModelDetail> ModelDetailList) {
        if (reactor != null) {
            reactor.onLoaded(ModelDetailList);
        }
    }

    private CarBrandReq buildRequest(String brandName, String type) {
        CarBrandReq req = new CarBrandReq();
        req.setBody(new CarBrandOutBody().setBrandName(brandName).setMenuType(type));
        return req;
    }

    @Override
    protected String genCacheKey(CarBrandReq req) {
        // The brand name is added to the key because the endpoint is shared. Without it, different
        // brands of the same menu type would overwrite each other's cached models, and a model
        // list could collide with the brand list cached under the same type.
        return uri + req.getBody().getMenuType() + req.getBody().getBrandName();
    }

}
