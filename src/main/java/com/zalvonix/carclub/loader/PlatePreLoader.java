/*
 * Asks the server, through loadIgnoreCache, for the plate prefix of a city and passes it to the
 * reactor as a string. On success the response is logged as JSON first. When the reply is an error
 * the reactor gets null after logging. A null reactor is skipped.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.PlatePreOutBody;
import com.zalvonix.carclub.model.PlatePreRequest;
import com.zalvonix.carclub.model.PlatePreResponse;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatePreLoader extends BaseLoader<PlatePreRequest, PlatePreResponse> {
	private final static Logger LOG = LoggerFactory.getLogger(PlatePreLoader.class);

	private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/user/get_plate_pre";

	public interface LoadReactor {
		void onLoaded(String platePre);
	}

	public void load(String city, final LoadReactor reactor) {
		loadIgnoreCache(uri, buildRequest(city), new RespReactor<PlatePreResponse>() {
			@Override
			public void onResp(PlatePreResponse resp) {
				if (isRespNoError(resp)) {
					LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
					notifyResp(reactor, resp.getBody().getPlatePre());
				} else {
					printIfError(LOG, resp);
					notifyResp(reactor, null);
				}
			}
		});
	}

	private void notifyResp(LoadReactor reactor, String platePre) {
		if (reactor != null)
			reactor.onLoaded(platePre);
	}

	private PlatePreRequest buildRequest(String city) {
		PlatePreRequest req = new PlatePreRequest();
		// The city is the only field sent in the body.
		req.setBody(new PlatePreOutBody().setCity(city));
		return req;		
	}

}
