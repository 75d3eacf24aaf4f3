/*
 * Registers this device with the server and stores the user id it gets back. buildRequest reads
 * the device and app info from the HcbApp singleton, putting the device's IMEI and IMSI into the
 * head and both info objects into the body. load sends the request without the cache. On success
 * it saves the uid into HcbApp before handing it to the RegistReactor.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.model.RegistOutBody;
import com.zalvonix.carclub.model.RegistReq;
import com.zalvonix.carclub.model.RegistResp;
import com.zalvonix.carclub.model.base.AppInfo;
import com.zalvonix.carclub.model.base.OutHead;
import com.zalvonix.carclub.model.bean.DeviceInfo;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>用户注册</b>
 */
public class RegistLoader extends BaseLoader<RegistReq, RegistResp> {
  private static final String uri =
      "http://203.0.113.10/api_huanche_a_v1.4/index.php/user/create";

  private static final Logger LOG = LoggerFactory.getLogger(RegistLoader.class);

  /**
   * <p>
   *
   * @param reactor 回调
   */
  public void load(final RegistReactor reactor) {
    RegistReq request = buildRequest();

    loadIgnoreCache(uri, request, new RespReactor<RegistResp>() {
      @Override
      public void onResp(RegistResp resp) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
          String uid = resp.getBody().getUid();
          // Saved before notifyResp, so code reacting to the callback can already read the uid
          // from HcbApp.
          saveUidIfNeed(uid);
          notifyResp(reactor, uid);
        } else {
          printIfError(LOG, resp);
          // A null uid tells the caller that registration failed.
          notifyResp(reactor, null);
        }
      }
    });
  }

  private void notifyResp(RegistReactor loadReactor, String uid) {
    if (loadReactor != null) {
      loadReactor.onLoaded(uid);
    }
  }

  private RegistReq buildRequest() {
    DeviceInfo dInfo = HcbApp.getSelf().getDeviceInfo();
    AppInfo aInfo = HcbApp.getSelf().getAppInfo();

    RegistReq request = new RegistReq();

    request.setHead(genOutHead(dInfo));
    request.setBody(genOutBody(dInfo, aInfo));

    return request;
  }

  private OutHead genOutHead(DeviceInfo dInfo) {
    // Starts from the base class's default head and adds the two device identifiers.
    return genDefaultOutHead().setImei(dInfo.getImei()).setImsi(dInfo.getImsi());
  }

  private RegistOutBody genOutBody(DeviceInfo dInfo, AppInfo aInfo) {
    return new RegistOutBody().setDeviceInfo(dInfo).setAppInfo(aInfo);
  }

  private void saveUidIfNeed(String uid) {
    // The uid is written every time this runs, with no check of the value already held.
    HcbApp.getSelf().setUid(uid);
  }

  public interface RegistReactor {
    void onLoaded(String uid);
  }
}
