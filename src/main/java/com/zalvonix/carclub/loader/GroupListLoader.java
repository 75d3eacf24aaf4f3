/*
 * Loads group lists of a chosen category, either one page of PAGE_CAPACITY entries or all of the
 * user's own groups at once. Both public entry points build a request from a GroupListType, a page
 * index and a page size, then share loadWithReq. That method sends the request through load with a
 * callback that carries whether the response came from cache. notifyResp passes that flag only to
 * reactors that also implement ReactorFilter.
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
 * 获取圈子列表
 */
public class GroupListLoader extends BaseLoader<GroupListReq, GroupListResp> {

  private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/group/list";
  private static final int PAGE_CAPACITY = 20;
  private static final Logger LOG = LoggerFactory.getLogger(GroupListLoader.class);

  public void load(GroupListType type, int pageIdx, LoadReactor reactor) {
    // Every paged call uses the fixed size PAGE_CAPACITY; for example, pageIdx 2 asks for page 2
    // with 20 entries per page.
    loadWithReq(buildRequest(type, pageIdx, PAGE_CAPACITY), reactor);
  }

  /**
   * 我加入的全部圈子(不分页)
   */
  public void loadAllMine(LoadReactor reactor) {
    // Page 0 with Integer.MAX_VALUE as the page size asks for every group of the my type in a
    // single response.
    loadWithReq(buildRequest(GroupListType.my, 0, Integer.MAX_VALUE), reactor);
  }

  private void loadWithReq(GroupListReq req, final LoadReactor reactor) {
    load(uri, req, new RespCacheReactor<GroupListResp>() {
      // Left empty because responses are handled in the two-argument variant, which carries
      // isCache.
      @Override public void onResp(GroupListResp resp) { }

      @Override public void onResp(GroupListResp resp, boolean isCache) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, resp.getBody().getGroupList(), isCache);
        } else {
          printIfError(LOG, resp);
          // Failure always reports a null list with isCache set to false.
          notifyResp(reactor, null, false);
        }
      }
    });
  }

  private void notifyResp(LoadReactor reactor, List<Group> list, boolean isCache) {
    if (reactor != null) {
      // ReactorFilter implementations get the cache flag. Plain LoadReactors get only the list, so
      // for them a cached result and a fresh one look the same.
      if (reactor instanceof ReactorFilter) {
        ((ReactorFilter)reactor).onLoaded(list, isCache);
      } else {
        reactor.onLoaded(list);
      }
    }
  }

  private GroupListReq buildRequest(GroupListType type, int pageIdx, int pageSize) {
    GroupListReq req = new GroupListReq();
    // type.name() becomes the list type that is sent, so renaming an enum constant changes the
    // value the server receives.
    req.setBody(new GroupListOutBody().setListType(type.name())
        .setPageNumber(pageIdx).setNumberPerPage(pageSize));
    return req;
  }

  public interface LoadReactor {
    void onLoaded(List<Group> groups);
  }

  private interface ReactorFilter extends  LoadReactor {
    void onLoaded(List<Group> groups, boolean isCache);
  }

  public enum GroupListType {
    group_banner, my,
    recommend, popularity, activity, quality, reinforce, nearby, car, city, trade,
    /**
     * undefined gets no special handling here; it is sent by its name like any other constant.
     */
    undefined
  }
}
