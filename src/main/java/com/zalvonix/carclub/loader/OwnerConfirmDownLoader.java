/*
 * Requests car authentication info and hands the CarAuthenticate from the reply body to the
 * reactor. On success the whole response is logged as JSON first. On error the reply is logged and
 * the reactor receives null. A null reactor is skipped.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.OwnerConfirmDownReq;
import com.zalvonix.carclub.model.OwnerConfirmDownResp;
import com.zalvonix.carclub.model.bean.CarAuthenticate;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OwnerConfirmDownLoader extends BaseLoader<OwnerConfirmDownReq, OwnerConfirmDownResp> {
	private final static Logger LOG = LoggerFactory.getLogger(OwnerConfirmDownLoader.class);
	private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/tools/authenticate";
	public interface LoadReactor {
		void onload(CarAuthenticate carAuthenticate);
	}

	public void load(final LoadReactor reactor) {
		load(uri, buildREq(), new RespReactor<OwnerConfirmDownResp>() {
			@Override
			public void onResp(OwnerConfirmDownResp resp) {
				if (isRespNoError(resp)) {
					LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
					notifyResp(reactor, resp.getBody().getAuthenticateInfo());
				} else {
					printIfError(LOG, resp);
					notifyResp(reactor, null);
				}
			}
		});
	}

	/**
	 * No body is set on this request.
	 */
	private OwnerConfirmDownReq buildREq() {
		return new OwnerConfirmDownReq();
	}


	private void notifyResp(LoadReactor reactor, CarAuthenticate carAuthenticate) {
		if (reactor != null)
			reactor.onload(carAuthenticate);
	}


}
