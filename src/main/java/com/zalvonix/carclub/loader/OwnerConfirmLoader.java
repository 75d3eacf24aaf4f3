/*
 * Submits car ownership details (plate number, car type, frame number and license image uri)
 * through loadIgnoreCache. It reports only whether the reply passed isRespNoError: the reactor
 * receives true on success, or false on failure. A null reactor is skipped.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.OwnerConfirmOutBody;
import com.zalvonix.carclub.model.OwnerConfirmReq;
import com.zalvonix.carclub.model.OwnerConfirmResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OwnerConfirmLoader extends BaseLoader<OwnerConfirmReq, OwnerConfirmResp> {
	private final static Logger LOG = LoggerFactory.getLogger(OwnerConfirmLoader.class);
	private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/tools/authenticate";
	public interface LoadReactor {
		void onload(boolean success);
	}

	public void load(String carNumber, String carType, String frameNumber, String ImageUri,final LoadReactor reactor) {
		loadIgnoreCache(uri, buildREq( carNumber, carType, frameNumber, ImageUri), new RespReactor<OwnerConfirmResp>() {
			@Override
			public void onResp(OwnerConfirmResp resp) {
				if (isRespNoError(resp)) {
					LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
					notifyResp(reactor, true);
				} else {
					// The reactor is notified before the error is logged, so the listener runs
					// first.
					notifyResp(reactor, false);
					printIfError(LOG, resp);
				}
			}
		});
	}
	protected void notifyResp(LoadReactor reactor, boolean success) {
		if (reactor != null)
			reactor.onload(success);
	}

	private OwnerConfirmReq buildREq(String carNumber,String carType,String frameNumber,String ImageUri) {
		OwnerConfirmReq req = new OwnerConfirmReq();
		// carType is sent as the authenticate-car field and the image uri as the license field.
		req.setBody(new OwnerConfirmOutBody().setCarNumber(carNumber).setAuthenticateCar(carType).setLicense(ImageUri).setFrameNumber(frameNumber));
		return req;
	}
}
