/*
 * Loads one page of inform entries for a given uid and passes the list to a LoadReactor. load
 * builds the request from the page number, page size and uid. It then calls the three-argument
 * base load rather than loadIgnoreCache or the cache-aware variant the other loaders use. The
 * handler forwards the body's list on success, or null on failure.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.UserInformOutBody;
import com.zalvonix.carclub.model.UserInformReq;
import com.zalvonix.carclub.model.UserInformResp;
import com.zalvonix.carclub.model.bean.InformBox;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInformLoader extends BaseLoader<UserInformReq, UserInformResp> {
  private static final String uri =
      "http://203.0.113.10/api_huanche_a_v1.4/index.php/user/informList";

  private static final Logger LOG = LoggerFactory.getLogger(UserInformLoader.class);

  /**
   * @param pageNumber 页码
   * @param numberPerPage 每页数量
   * @param getUid 获取该UID的信息列表
   * @param loadReactor 加载处理
   */
  public void load(int pageNumber, int numberPerPage, String getUid, final LoadReactor loadReactor) {
    load(uri, buildRequest(pageNumber, numberPerPage, getUid), new RespReactor<UserInformResp>() {
      @Override
      public void onResp(UserInformResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          // The list is forwarded as the reply holds it, so it may be null even on success, just
          // as it is on error.
          notifyResp(loadReactor, resp.getBody().getUserInformList());
        } else {
          printIfError(LOG, resp);
          notifyResp(loadReactor, null);
        }
      }
    });
  }

  /**
   * Takes an ArrayList while the callback declares List, so the body's ArrayList passes straight
   * through.
   */
  private void notifyResp(LoadReactor loadReactor, ArrayList<InformBox> userInformList) {
    if (loadReactor != null) {
      loadReactor.onLoaded(userInformList);
    }
  }

  private UserInformReq buildRequest(int pageNumber, int numberPerPage, String uid) {
    UserInformReq req = new UserInformReq();

    UserInformOutBody body = new UserInformOutBody();
    // The setters chain, so uid, page size and page number all land in the same body.
    body.setUid(uid).setNumberPerPage(numberPerPage).setPageNumber(pageNumber);
    req.setBody(body);

    return req;
  }

  public interface LoadReactor {
    void onLoaded(List<InformBox> informs);
  }
}
