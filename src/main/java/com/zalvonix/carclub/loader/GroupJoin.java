/*
 * Follows or leaves a group by gid and reports a boolean to an UploadReactor. join and quit build
 * the same request body and share one success rule. A response counts as success if isRespNoError
 * accepts it or if its body's error code equals JOIN_DUPLICATE, so repeating an action already
 * done still yields true. join sends through loadIgnoreCache, while quit sends through load.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.GroupJoinOutBody;
import com.zalvonix.carclub.model.GroupJoinReq;
import com.zalvonix.carclub.model.GroupJoinResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 关注和取消关注圈子
 */
public class GroupJoin extends BaseLoader<GroupJoinReq, GroupJoinResp> {

  private static final String uriJoin = "http://203.0.113.1/api_huanche_a_v1.4/index.php/group/join";
  private static final String uriExit = "http://203.0.113.1/api_huanche_a_v1.4/index.php/group/exit";
  /**
   * Compared as a string by isDuplicate, so the body's error code must match exactly.
   */
  private static final String JOIN_DUPLICATE = "2";
  private static final Logger LOG = LoggerFactory.getLogger(GroupJoin.class);

  public void join(String gid, final UploadReactor reactor) {
    loadIgnoreCache(uriJoin, buildReq(gid), new RespReactor<GroupJoinResp>() {
      @Override public void onResp(GroupJoinResp resp) {
        // A duplicate is logged at trace level like a normal success, not through printIfError.
        if (isRespNoError(resp) || isDuplicate(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          notifyResp(reactor, true);
        } else {
          printIfError(LOG, resp);
          notifyResp(reactor, false);
        }
      }
    });
  }

  public void quit(String gid, final UploadReactor reactor) {
    load(uriExit, buildReq(gid), new RespReactor<GroupJoinResp>() {
      @Override public void onResp(GroupJoinResp resp) {
        // The same duplicate code also counts as success when leaving, so both operations share
        // one rule.
        if (isRespNoError(resp) || isDuplicate(resp)) {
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
   * 重复的关注会返回错误码2,不认为是一次错误
   */
  protected boolean isDuplicate(GroupJoinResp resp) {
    // A null resp returns false. Because the call is JOIN_DUPLICATE.equals, a null error code also
    // simply yields false.
    return resp != null && JOIN_DUPLICATE.equals(resp.getBody().getErrorCode());
  }

  /**
   * Skips the callback when reactor is null.
   */
  protected void notifyResp(UploadReactor reactor, boolean isSucceed) {
    if (reactor != null) reactor.onResult(isSucceed);
  }

  private GroupJoinReq buildReq(String gid) {
    GroupJoinReq req = new GroupJoinReq();
    req.setBody(new GroupJoinOutBody().setGid(gid));
    return req;
  }

  public interface UploadReactor {
    void onResult(boolean isSucceed);
  }
}
