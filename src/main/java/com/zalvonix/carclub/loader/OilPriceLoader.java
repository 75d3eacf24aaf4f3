/*
 * Fetches oil prices for a city as a string-to-string map through the base class loadCacheAccept,
 * with a cache key per city and a cache time of 12 * HOUR. A reply counts as usable only when the
 * base check passes and the price map is present and non-empty. The reactor then gets the map
 * after the reply is logged as JSON; otherwise it gets null after the error is logged. A null
 * reactor is skipped.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.OilPriceOutBody;
import com.zalvonix.carclub.model.OilPriceReq;
import com.zalvonix.carclub.model.OilPriceResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OilPriceLoader extends BaseLoader<OilPriceReq, OilPriceResp> {
	private final static Logger LOG = LoggerFactory.getLogger(OilPriceLoader.class);

	private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/tools/oil";

	public interface LoadReactor {
		void onLoaded(HashMap<String, String> priceMap);
	}

	public void load(String city, final LoadReactor reactor) {
		loadCacheAccept(uri, buildRequest(city), new RespReactor<OilPriceResp>() {
			@Override
			public void onResp(OilPriceResp resp) {
				if (isRespNoError(resp)) {
					LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
					notifyResp(reactor, resp.getBody().getOilPrices());
				} else {
					printIfError(LOG, resp);
					notifyResp(reactor, null);
				}
			}
		});
	}

	private void notifyResp(LoadReactor reactor, HashMap<String, String> prices) {
		if (reactor != null)
			reactor.onLoaded(prices);
	}

	private OilPriceReq buildRequest(String city) {
		OilPriceReq req = new OilPriceReq();
		req.setBody(new OilPriceOutBody().setCity(city));
		return req;		
	}

	@Override
	protected boolean isRespNoError(OilPriceResp resp) {
		return super.isRespNoError(resp) && resp != null 
				&& resp.getBody().getOilPrices() != null 
				&& !resp.getBody().getOilPrices().isEmpty();
	}

	@Override
	protected String genCacheKey(OilPriceReq req) {
		// One key per city, so city Shanghai gives uri + "-Shanghai".
		return uri + "-" + req.getBody().getCity();
	}

	@Override
	protected long getCacheTime() {
		return 12 * HOUR;
	}

}
