/*
 * Fetches one page of comments for an item id and hands the list to a caller-supplied reactor.
 * load packs nid, the page index and the page size into a request and sends it through the base
 * load method. A response that passes isRespNoError has its comment list forwarded; any failing
 * response is logged and forwarded as null.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.CommentOutBody;
import com.zalvonix.carclub.model.CommentReq;
import com.zalvonix.carclub.model.CommentResp;
import com.zalvonix.carclub.model.bean.Comment;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentLoader extends BaseLoader<CommentReq, CommentResp> {

  private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/notice/commentList";
  private static final Logger LOG = LoggerFactory.getLogger(CommentLoader.class);

  /**
   * cuont is sent as numberPerPage, the page size. Callers must treat a null list as a failure,
   * which differs from an empty page.
   */
  public void load(String nid, int pageIdx, int cuont, final CommentReactor reactor) {
    load(uri, buildReq(nid, pageIdx, cuont), new RespReactor<CommentResp>() {
      @Override public void onResp(CommentResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, resp.getBody().getComments());
        } else {
          printIfError(LOG, resp);
          notifyResp(reactor, null);
        }
      }
    });
  }

  private CommentReq buildReq(String nid, int pageIdx, int cuont) {
    CommentReq req = new CommentReq();
    req.setBody(new CommentOutBody().setNid(nid).setPageNumber(pageIdx).setNumberPerPage(cuont));
    return req;
  }

  /**
   * Does nothing when reactor is null, so a caller may fire the request without listening for the
   * result.
   */
  protected void notifyResp(CommentReactor reactor, ArrayList<Comment> comments) {
    if (reactor != null) reactor.onResult(comments);
  }

  public interface CommentReactor {
    void onResult(ArrayList<Comment> comments);
  }
}
