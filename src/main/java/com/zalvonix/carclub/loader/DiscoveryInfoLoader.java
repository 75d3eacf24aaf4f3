/*
 * Sends a request with no body set through loadCacheAccept and passes the whole response body to a
 * LoadReactor. A successful response goes through notifyResp, which forwards the body only when it
 * is non-null. A failed response calls the reactor directly with null.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.DiscoveryInfoInBody;
import com.zalvonix.carclub.model.DiscoveryInfoReq;
import com.zalvonix.carclub.model.DiscoveryInfoResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发现界面的数据载入器
 */
public class DiscoveryInfoLoader extends BaseLoader<DiscoveryInfoReq, DiscoveryInfoResp> {

  private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/discovery/show";
  private static final Logger LOG = LoggerFactory.getLogger(DiscoveryInfoLoader.class);

  public void dataLoad(final LoadReactor reactor) {
    // Unlike the other loaders here, no body is built or set on this request.
    DiscoveryInfoReq req = new DiscoveryInfoReq();
    loadCacheAccept(uri, req, new RespReactor<DiscoveryInfoResp>() {
      @Override public void onResp(DiscoveryInfoResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, resp.getBody());
        } else {
          printIfError(LOG, resp);
          // This is the only path on which onLoaded receives null.
          reactor.onLoaded(null);
        }
      }
    });
  }

  /**
   * A null body produces no callback at all, so a successful response without a body leaves the
   * caller unnotified.
   */
  protected void notifyResp(LoadReactor reactor, DiscoveryInfoInBody body) {
    if (body != null) reactor.onLoaded(body);
  }

  public interface LoadReactor {
    void onLoaded(DiscoveryInfoInBody body);
  }
}
