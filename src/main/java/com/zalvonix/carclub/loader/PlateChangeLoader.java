/*
 * Submits a new plate number together with a credit cost through loadIgnoreCache and reports the
 * outcome. On success the reactor gets true plus the body's error description. On failure it gets
 * false plus the string returned by printIfError. A null reactor is skipped.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.PlateChangeOutBody;
import com.zalvonix.carclub.model.PlateChangeRequest;
import com.zalvonix.carclub.model.PlateChangeResponse;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlateChangeLoader extends BaseLoader<PlateChangeRequest, PlateChangeResponse> {
	private final static Logger LOG = LoggerFactory.getLogger(PlateChangeLoader.class);

	private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/user/update_license";

	public interface LoadReactor {
		void onLoaded(boolean succeed, String errMsg);
	}

	public void load(String number, int cost, final LoadReactor reactor) {
		loadIgnoreCache(uri, buildRequest(number, cost), new RespReactor<PlateChangeResponse>() {
			@Override
			public void onResp(PlateChangeResponse resp) {
				if (isRespNoError(resp)) {
					LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
					notifyResp(reactor, true, resp.getBody().getErrorDescription());
				} else {
					String err = printIfError(LOG, resp);
					notifyResp(reactor, false, err);
				}
			}
		});
	}

	private void notifyResp(LoadReactor reactor, boolean succeed, String errMsg) {
		if (reactor != null)
			reactor.onLoaded(succeed, errMsg);
	}

	private PlateChangeRequest buildRequest(String number, int cost) {
		PlateChangeRequest req = new PlateChangeRequest();
		// The plate number is sent as the license field and cost as the credit field.
		req.setBody(new PlateChangeOutBody().setLicense(number).setCredit(cost));
		return req;		
	}

}
