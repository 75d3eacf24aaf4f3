/*
 * Asks the server whether a given licence plate is known and reports a yes/no answer with a text
 * through a callback. load wraps the plate number in a request built by buildRequest and sends it
 * through the base class's non-cached path. The anonymous response handler turns the reply into a
 * flag plus a message, and notifyResp hands both to the caller's LoadReactor.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.PlateSelectOutBody;
import com.zalvonix.carclub.model.PlateSelectRequest;
import com.zalvonix.carclub.model.PlateSelectResponse;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>车牌还车查询</b>
 */
public class PlateSelectLoader extends BaseLoader<PlateSelectRequest, PlateSelectResponse> {
    private static final String uri =
            "http://203.0.113.10/api_huanche_a_v1.4/index.php/user/select_license";

    private static final Logger LOG = LoggerFactory.getLogger(PlateSelectLoader.class);

    /**
     * <p>
     *
     * @param number      车牌号
     * @param loadReactor 回调
     */
    public void load(String number, final LoadReactor loadReactor) {
        PlateSelectRequest request = buildRequest(number);

        loadIgnoreCache(uri, request, new RespReactor<PlateSelectResponse>() {
            @Override
            public void onResp(PlateSelectResponse resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    // On success the flag is true and the text is the body's error description, so
                    // the caller gets whatever message the server put there even when the lookup
                    // succeeded.
                    notifyResp(loadReactor, true, resp.getBody().getErrorDescription());
                } else {
                    // printIfError logs the failure and returns the text that is passed on as the
                    // error info.
                    String errorInfo = printIfError(LOG, resp);
                    notifyResp(loadReactor, false, errorInfo);
                }
            }
        });

    }

    private void notifyResp(final LoadReactor loadReactor, final boolean isExist,
                            final String errorInfo) {
        // A null reactor is allowed; the result is then dropped.
        if (loadReactor != null) {
            loadReactor.onLoaded(isExist, errorInfo);
        }
    }

    private PlateSelectRequest buildRequest(String number) {
        PlateSelectRequest request = new PlateSelectRequest();

        PlateSelectOutBody body = new PlateSelectOutBody();
        body.setLicense(number);
        request.setBody(body);

        return request;
    }

    public interface LoadReactor {
        void onLoaded(boolean isExist, String errorInfo);
    }
}
