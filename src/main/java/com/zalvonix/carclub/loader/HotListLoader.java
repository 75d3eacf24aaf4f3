/*
 * Fetches a list of groups from the hot-list endpoint in one request and hands it to a
 * LoadReactor. It reuses GroupListReq and GroupListOutBody from the general list loader but sets
 * only numberPerPage to PAGE_CAPACITY. The call goes through loadIgnoreCache, and failures arrive
 * as a null list.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.GroupListOutBody;
import com.zalvonix.carclub.model.GroupListReq;
import com.zalvonix.carclub.model.GroupListResp;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取热门推荐列表
 */
public class HotListLoader extends BaseLoader<GroupListReq, GroupListResp> {

  private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/group/hot_list";
  private static final int PAGE_CAPACITY = 20;
  private static final Logger LOG = LoggerFactory.getLogger(HotListLoader.class);

  public void load(final LoadReactor reactor) {
    loadIgnoreCache(uri, buildRequest(), new RespReactor<GroupListResp>() {
      @Override public void onResp(GroupListResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, resp.getBody().getGroupList());
        } else {
          printIfError(LOG, resp);
          notifyResp(reactor, null);
        }
      }
    });
  }

  /**
   * Skips the callback when reactor is null.
   */
  private void notifyResp(LoadReactor reactor, List<Group> groups) {
    if (reactor != null) reactor.onLoaded(groups);
  }

  private GroupListReq buildRequest() {
    GroupListReq req = new GroupListReq();
    // Neither a list type nor a page number is set, so load offers no way to ask for a later page.
    req.setBody(new GroupListOutBody().setNumberPerPage(PAGE_CAPACITY));
    return req;
  }

  public interface LoadReactor {
    void onLoaded(List<Group> groups);
  }
}
