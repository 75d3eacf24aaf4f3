/*
 * Creates or edits a group on the server from a full Group object and reports the resulting group
 * id. create and edit differ only in the endpoint they pass to the private load method. That
 * method sends the group itself as the request body through loadIgnoreCache. It then reports
 * success together with the gid taken from the response. The class is marked deprecated.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.GroupEditReq;
import com.zalvonix.carclub.model.GroupEditResp;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 更改圈子信息的接口
 */
@Deprecated
public class GroupEditLoader extends BaseLoader<GroupEditReq, GroupEditResp> {

  private static final String uriCreate = "http://203.0.113.1/api_huanche_a_v1.4/index.php/group/create";
  private static final String uriEdit = "http://203.0.113.1/api_huanche_a_v1.4/index.php/group/edit";
  private static final Logger LOG = LoggerFactory.getLogger(GroupEditLoader.class);

  /**
   * Uses the create endpoint; everything else is shared with edit.
   */
  public void create(final Group group, final LoadReactor reactor) {
    load(uriCreate, group, reactor);
  }

  public void edit(final Group group, final LoadReactor reactor) {
    load(uriEdit, group, reactor);
  }

  /**
   * On success, gid comes from the response body. On failure, the reactor receives false and a
   * null gid.
   */
  private void load(String uri, final Group group, final LoadReactor reactor) {
    loadIgnoreCache(uri, buildREq(group), new RespReactor<GroupEditResp>() {
      @Override public void onResp(GroupEditResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, true, resp.getBody().getGid());
        } else {
          printIfError(LOG, resp);
          notifyResp(reactor, false, null);
        }
      }
    });
  }

  /**
   * Skips the callback when reactor is null.
   */
  private void notifyResp(LoadReactor reactor, boolean isSucceed, String gid) {
    if (reactor != null) reactor.onLoad(isSucceed, gid);
  }

  private GroupEditReq buildREq(Group group) {
    GroupEditReq req = new GroupEditReq();
    // The Group bean itself serves as the body, so whatever fields it serializes are all sent for
    // both create and edit.
    req.setBody(group);
    return req;
  }

  public interface LoadReactor {
    void onLoad(boolean isSucceed, String gid);
  }
}
