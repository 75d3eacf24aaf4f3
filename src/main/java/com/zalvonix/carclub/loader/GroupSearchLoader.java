/*
 * Sends the keyword and page index through loadIgnoreCache and returns the matching groups along
 * with the keyword that produced them. Echoing the keyword lets a caller match results to the
 * search that asked for them when several are in flight. The class also overrides isBizOk so that
 * the error code EMPTY_CODE is accepted in addition to whatever the base accepts.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.GroupSearchOutBody;
import com.zalvonix.carclub.model.GroupSearchReq;
import com.zalvonix.carclub.model.GroupSearchResp;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据关键词搜索圈子列表
 */
public class GroupSearchLoader extends BaseLoader<GroupSearchReq, GroupSearchResp> {

  private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/group/search";
  private static final int PAGE_CAPACITY = 20;
  private static final Logger LOG = LoggerFactory.getLogger(GroupSearchLoader.class);
  private static final String EMPTY_CODE = "1";

  /**
   * keyword is final because the callback captures it. It goes back to the reactor on both success
   * and failure.
   */
  public void load(final String keyword, int pageIdx, final LoadReactor reactor) {
    loadIgnoreCache(uri, buildRequest(keyword, pageIdx), new RespReactor<GroupSearchResp>() {
      @Override public void onResp(GroupSearchResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, keyword, resp.getBody().getGroupList());
        } else {
          printIfError(LOG, resp);
          // A failed search still carries its keyword but a null list, which separates it from a
          // successful search that found nothing.
          notifyResp(reactor, keyword, null);
        }
      }
    });
  }

  /**
   * Skips the callback when reactor is null.
   */
  private void notifyResp(LoadReactor reactor, String key, List<Group> groups) {
    if (reactor != null) reactor.onLoaded(key, groups);
  }

  private GroupSearchReq buildRequest(String keyword, int pageIdx) {
    GroupSearchReq req = new GroupSearchReq();
    req.setBody(new GroupSearchOutBody().setKeyword(keyword)
        .setPageNumber(pageIdx).setNumberPerPage(PAGE_CAPACITY));
    return req;
  }

  public interface LoadReactor {
    void onLoaded(String keyword, List<Group> groups);
  }

  // an empty search result is not treated as an error
  @Override protected boolean isBizOk(String errorCode) {
    // Returns true for "1" without consulting the base class. Any other code, including null, is
    // decided by super.isBizOk.
    return (errorCode != null && EMPTY_CODE.equals(errorCode)) || super.isBizOk(errorCode);
  }
}
