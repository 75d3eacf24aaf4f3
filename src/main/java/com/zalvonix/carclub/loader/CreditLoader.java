/*
 * Requests a single number from the server and delivers it as an int to a LoadReactor. The request
 * goes through loadCacheAccept. The callback reads getCredit from a response that passes
 * isRespNoError, and substitutes zero otherwise.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.CreditOutBody;
import com.zalvonix.carclub.model.CreditRequest;
import com.zalvonix.carclub.model.CreditResponse;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 载入用户当前的积分
 */
public class CreditLoader extends BaseLoader<CreditRequest, CreditResponse> {

  private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/user/get_my_credit";
  private static final Logger LOG = LoggerFactory.getLogger(CreditLoader.class);

  public void load(final LoadReactor reactor) {
    loadCacheAccept(uri, buildRequest(), new RespReactor<CreditResponse>() {
      @Override public void onResp(CreditResponse resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, resp.getBody().getCredit());
        } else {
          printIfError(LOG, resp);
          // A failed response is reported as 0, the same value a real zero balance produces, so
          // the reactor cannot tell the two apart.
          notifyResp(reactor, 0);
        }
      }
    });
  }

  /**
   * Skips the callback when reactor is null.
   */
  private void notifyResp(LoadReactor reactor, int credit) {
    if (reactor != null) reactor.onLoaded(credit);
  }

  private CreditRequest buildRequest() {
    CreditRequest req = new CreditRequest();
    // No field is set on this body; the request is just the bare body object.
    req.setBody(new CreditOutBody());
    return req;
  }

  public interface LoadReactor {
    void onLoaded(int credit);
  }
}
