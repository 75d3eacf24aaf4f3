/*
 * Sends profile edits to the user/update endpoint. Once the server accepts them, it patches the
 * User held by app.getUserSelf(), so the app reflects the change without refetching. One load
 * overload edits avatar, name, gender and location; the other changes only the background image
 * and goes through loadIgnoreCache. Each overload pairs a buildReq overload with a refreshSelf
 * overload, and results reach the caller as onLoad(succeed, error).
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.biz.UserSelfInfo;
import com.zalvonix.carclub.model.UserUpdateOutBody;
import com.zalvonix.carclub.model.UserUpdateReq;
import com.zalvonix.carclub.model.UserUpdateResp;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserUpdateLoader extends BaseLoader<UserUpdateReq, UserUpdateResp> {
    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/user/update";
    private static final Logger LOG = LoggerFactory.getLogger(UserUpdateLoader.class);
    public interface LoadReactor {
        void onLoad(boolean succeed, String error);
    }
    public void load(final String imageUrl, final String userName, final String gender, final String userLocation, final LoadReactor reactor) {
        load(uri, buildReq(imageUrl, userName, gender, userLocation), new RespReactor<UserUpdateResp>() {
            @Override
            public void onResp(UserUpdateResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    // The reactor is told before refreshSelf runs, so an onLoad that reads
                    // app.getUserSelf() synchronously still sees the old fields.
                    notifySucceed(reactor);
                    refreshSelf(imageUrl, userName, gender, userLocation);
                } else {
                    // The text printIfError returns is what reaches onLoad as the error; succeed
                    // is then false and no local state changes.
                    String err = printIfError(LOG, resp);
                    notifyError(reactor, err);
                }
            }
        });
    }

    /**
     * Background-only edit: unlike the four-field overload, it bypasses the cache through
     * loadIgnoreCache and patches only bgImgUrl on success.
     */
    public void load(final String bgImgUrl, final LoadReactor reactor) {
        loadIgnoreCache(uri, buildReq(bgImgUrl), new RespReactor<UserUpdateResp>() {
            @Override
            public void onResp(UserUpdateResp resp) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(resp));
                    notifySucceed(reactor);
                    refreshSelf(bgImgUrl);
                } else {
                    String err = printIfError(LOG, resp);
                    notifyError(reactor, err);
                }
            }
        });
    }

    /**
     * A null argument means unchanged: editing only the name, with the other three null,
     * overwrites just userName. Nothing happens if no User is held yet; otherwise notifyChanged
     * fires even when every argument was null.
     */
    protected void refreshSelf(String imageUrl, String userName, String gender, String userLocation) {
        UserSelfInfo userSelfInfo = app.getUserSelf();
        User user = userSelfInfo.get();
        if (user != null) {
            if (imageUrl != null) {
                user.setAvatarUrl(imageUrl);
            }
            if (userName != null) {
                user.setUserName(userName);
            }
            if (gender != null) {
                user.setGender(gender);
            }
            if (userLocation != null) {
                user.setLocation(userLocation);
            }

            userSelfInfo.notifyChanged();
        }
    }

    protected void refreshSelf(String imageUrl) {
        UserSelfInfo userSelfInfo = app.getUserSelf();
        User user = userSelfInfo.get();
        if (user != null) {
            if (imageUrl != null) {
                user.setBgImgUrl(imageUrl);
            }
            userSelfInfo.notifyChanged();
        }
    }

    /**
     * Success carries a null error string.
     */
    private void notifySucceed(LoadReactor reactor) {
        if (reactor != null) {
            reactor.onLoad(true, null);
        }
    }

    private void notifyError(LoadReactor reactor, String err) {
        if (reactor != null) {
            reactor.onLoad(false, err);
        }
    }

    /**
     * All four values go into the request body, nulls included, which is the same set refreshSelf
     * later applies locally.
     */
    private UserUpdateReq buildReq(String imageUrl, String userName, String gender, String userLocation) {
        UserUpdateReq req = new UserUpdateReq();
        req.setBody(new UserUpdateOutBody().setUsername(userName).setAvatarUrl(imageUrl).setGender(gender)
        .setUserLocation(userLocation));
        return req;
    }
    private UserUpdateReq buildReq(String bgImgUrl) {
        UserUpdateReq req = new UserUpdateReq();
        req.setBody(new UserUpdateOutBody().setBackgroundImg(bgImgUrl));
        return req;
    }
}
