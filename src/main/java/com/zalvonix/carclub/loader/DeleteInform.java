/*
 * Deletes a batch of inform entries by id and reports success as a boolean. delete wraps the id
 * list in a request body and sends it with loadIgnoreCache. The callback maps the response check
 * to true or false for the DeleteReactor. All ids travel in one request, so the single boolean
 * covers the whole list, not each entry.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.InformDeleteOutBody;
import com.zalvonix.carclub.model.InformDeleteReq;
import com.zalvonix.carclub.model.InformDeleteResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteInform extends BaseLoader<InformDeleteReq, InformDeleteResp> {

  private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/user/deleteInform";
  private static final Logger LOG = LoggerFactory.getLogger(DeleteInform.class);

  /**
   * informIdList is placed into the body as given. reactor may be null, and then the result is
   * only logged.
   */
  public void delete(ArrayList<String> informIdList, final DeleteReactor reactor) {
    loadIgnoreCache(uri, buildReq(informIdList), new RespReactor<InformDeleteResp>() {
      @Override public void onResp(InformDeleteResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, true);
        } else {
          printIfError(LOG, resp);
          notifyResp(reactor, false);
        }
      }
    });
  }

  /**
   * Guards against a null reactor so either response branch can call it directly.
   */
  protected void notifyResp(DeleteReactor reactor, boolean isSucceed) {
    if (reactor != null) reactor.onResult(isSucceed);
  }

  private InformDeleteReq buildReq(ArrayList<String> informIdList) {
    InformDeleteReq req = new InformDeleteReq();
    req.setBody(new InformDeleteOutBody().setInformIdList(informIdList));
    return req;
  }

  public interface DeleteReactor {
    void onResult(boolean isSucceed);
  }
}
