/*
 * Reports either a user or a notice to the server and tells the caller whether the report went
 * through. reportUser and reportNotice differ only in which id they put in the body, uid or nid.
 * Both then go through loadWithReq, which sends the request without the cache and maps the reply's
 * error check to a boolean for the ReportReactor.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.ReportOutBody;
import com.zalvonix.carclub.model.ReportReq;
import com.zalvonix.carclub.model.ReportResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>举报留言、用户名</b>
 */
public class ReportLoader extends BaseLoader<ReportReq, ReportResp> {
  private static final String uri =
      "http://203.0.113.10/api_huanche_a_v1.4/index.php/user/report";

  private static final Logger LOG = LoggerFactory.getLogger(ReportLoader.class);

  public void reportUser(String uid, ReportReactor loadReactor) {
    // Only the uid is set in the body; the nid stays unset, and the reverse holds for
    // reportNotice.
    loadWithReq(reqUser(uid), loadReactor);
  }

  public void reportNotice(String nid, ReportReactor loadReactor) {
    loadWithReq(reqNotice(nid), loadReactor);
  }
  
  /**
   * Shared by both report kinds, so the response handling is the same for each.
   */
  private void loadWithReq(ReportReq req, final ReportReactor reactor) {
    loadIgnoreCache(uri, req, new RespReactor<ReportResp>() {
      @Override
      public void onResp(ReportResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          // The reply body is not read; success depends only on the base class's error check.
          notifyResp(reactor, true);
        } else {
          printIfError(LOG, resp);
          notifyResp(reactor, false);
        }
      }
    });
  }

  protected void notifyResp(ReportReactor reactor, boolean result) {
    if (reactor != null) {
      reactor.onResult(result);
    }
  }

  private ReportReq reqUser(String uid) {
    ReportReq request = new ReportReq();

    ReportOutBody body = new ReportOutBody();
    body.setUid(uid);
    request.setBody(body);

    return request;
  }

  private ReportReq reqNotice(String nid) {
    ReportReq request = new ReportReq();

    ReportOutBody body = new ReportOutBody();
    body.setNid(nid);
    request.setBody(body);

    return request;
  }

  public interface ReportReactor {
    void onResult(boolean result);
  }
}
