/*
 * Fetches the key brand list with a KeyBrandReq that has no fields set, using loadCacheFirst
 * rather than the cache-ignoring calls of the other loaders here. On success the body's
 * brandDetail list goes to LoadReactor; on any error the reactor receives null.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.KeyBrandReq;
import com.zalvonix.carclub.model.KeyBrandResp;
import com.zalvonix.carclub.model.bean.BrandDetail;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取关键字品牌列表
 */
public class KeyBrandLoader extends BaseLoader<KeyBrandReq, KeyBrandResp> {
    private static final String KeyBrandUri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/menu/brand";

    private static final Logger LOG = LoggerFactory.getLogger(KeyBrandLoader.class);

    /**
     * 加载数据
     *
     * @param reactor  如果为空，不进行回调
     */
    public void loadKeyBrand(final LoadReactor reactor) {
        // Neither body nor head is set, so every call sends the same request.
        KeyBrandReq req = new KeyBrandReq();
        loadCacheFirst(KeyBrandUri, req, new RespReactor<KeyBrandResp>() {
            @Override
            public void onResp(KeyBrandResp keyBrandResp) {
                // On failure the error is logged and the reactor gets null instead of a list.
                if (isRespNoError(keyBrandResp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(keyBrandResp));
                    notifyResp(reactor, keyBrandResp.getBody().getBrandDetail());
                } else {
                    printIfError(LOG, keyBrandResp);
                    notifyResp(reactor, null);
                }
            }
        });
    }

    /**
     * The ArrayList from the body is handed over as a List.
     */
    private void notifyResp(LoadReactor reactor, ArrayList<BrandDetail> brandDetailList) {
        if (reactor != null) {
            reactor.onLoaded(brandDetailList);
        }
    }

    /**
     * brandDetailList is null when loading failed.
     */
    public interface LoadReactor {
        /**
         * Key品牌加载完毕
         */
        void onLoaded(List<BrandDetail> brandDetailList);

    }

}
