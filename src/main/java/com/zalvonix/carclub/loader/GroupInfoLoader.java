/*
 * Fetches one group's details by gid and delivers the Group to a LoadReactor. load wraps gid in a
 * body and sends it through the superclass's loadIgnoreCache. It forwards getGroup from a response
 * that passes isRespNoError, or null after logging the error.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.GroupInfoOutBody;
import com.zalvonix.carclub.model.GroupInfoReq;
import com.zalvonix.carclub.model.GroupInfoResp;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupInfoLoader extends BaseLoader<GroupInfoReq, GroupInfoResp> {

  private static final String uri = "http://203.0.113.1/api_huanche_a_v1.4/index.php/group/show";
  private static final Logger LOG = LoggerFactory.getLogger(GroupInfoLoader.class);

  public void load(String gid, final LoadReactor reactor) {
    super.loadIgnoreCache(uri, buildReq(gid), new RespReactor<GroupInfoResp>() {
      @Override public void onResp(GroupInfoResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, resp.getBody().getGroup());
        } else {
          printIfError(LOG, resp);
          notifyResp(reactor, null);
        }
      }
    });
  }

  /**
   * A null reactor is ignored. For the reactor, a null group means the request failed.
   */
  private void notifyResp(LoadReactor reactor, Group group) {
    if (reactor != null) reactor.onLoaded(group);
  }

  /**
   * gid is the only field set on the request body.
   */
  private GroupInfoReq buildReq(String gid) {
    GroupInfoReq req = new GroupInfoReq();
    req.setBody(new GroupInfoOutBody().setGid(gid));
    return req;
  }

  public interface LoadReactor {
    void onLoaded(Group group);
  }
}
