/*
 * Fetches weather for a city from the tools/weather endpoint, reading through the cache by way of
 * loadCacheAccept. The two overrides tell BaseLoader how to key and age cached responses. The
 * reactor receives the WeatherInfo from the body, or null on any error.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.WeatherOutBody;
import com.zalvonix.carclub.model.WeatherReq;
import com.zalvonix.carclub.model.WeatherResp;
import com.zalvonix.carclub.model.bean.WeatherInfo;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeatherLoader extends BaseLoader<WeatherReq, WeatherResp> {
    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/tools/weather";
    private static final Logger LOG = LoggerFactory.getLogger(WeatherLoader.class);
    public interface LoadReactor {
        void onLoaded(WeatherInfo weatherInfo);
    }
    public void load(String city, final LoadReactor reactor) {
        loadCacheAccept(uri, buildRequest(city), new RespReactor<WeatherResp>() {
            @Override
            public void onResp(WeatherResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifyResp(reactor,  resp.getBody().getWeatherInfo());
                } else {
                    printIfError(LOG, resp);
                    notifyResp(reactor, null);
                }
            }
        });
    }

    /**
     * A null weatherInfo is the only failure signal the caller gets.
     */
    private void notifyResp(LoadReactor reactor, WeatherInfo weatherInfo) {
        if (reactor != null) {
            reactor.onLoaded(weatherInfo);
        }
    }

    private WeatherReq buildRequest(String city) {
        WeatherReq req = new WeatherReq();
        req.setBody(new WeatherOutBody().setCity(city));
        return req;
    }

    @Override
    protected String genCacheKey(WeatherReq weatherReq) {
        // One entry per city: city "Paris" maps to the endpoint URI plus "-Paris", and a null city
        // becomes the literal suffix "-null" through string concatenation.
        return uri + "-" + weatherReq.getBody().getCity();
    }

    @Override
    protected long getCacheTime() {
        // Four times BaseLoader's HOUR constant.
        return 4 * HOUR;
    }
}
