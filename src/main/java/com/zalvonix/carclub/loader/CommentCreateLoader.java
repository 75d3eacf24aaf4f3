/*
 * Sends a new comment for an item id to the server and reports only whether it worked. upload
 * builds a request whose body holds the id and the text, then sends it through the base loader's
 * loadIgnoreCache. The callback checks the response with isRespNoError and turns the result into a
 * single boolean for the caller's UploadReactor.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.CommentCreateOutBody;
import com.zalvonix.carclub.model.CommentCreateReq;
import com.zalvonix.carclub.model.CommentCreateResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentCreateLoader extends BaseLoader<CommentCreateReq, CommentCreateResp> {

  private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/notice/comment";
  private static final Logger LOG = LoggerFactory.getLogger(CommentCreateLoader.class);

  /**
   * The outcome arrives through the callback, not a return value. reactor may be null, in which
   * case the result is only logged.
   */
  public void upload(String id, String comment, final UploadReactor reactor) {
    loadIgnoreCache(uri, buildReq(id, comment), new RespReactor<CommentCreateResp>() {
      @Override public void onResp(CommentCreateResp resp) {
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
   * Tolerates a null reactor, so both response branches can call it without checking the reactor
   * themselves.
   */
  protected void notifyResp(UploadReactor reactor, boolean isSucceed) {
    if (reactor != null) reactor.onResult(isSucceed);
  }

  private CommentCreateReq buildReq(String id, String comment) {
    CommentCreateReq req = new CommentCreateReq();
    req.setBody(new CommentCreateOutBody().setId(id).setContent(comment));
    return req;
  }

  public interface UploadReactor {
    void onResult(boolean isSucceed);
  }
}
