/*
 * Fetches a user's profile from the user/show endpoint and hands it to a LoadReactor. load builds
 * a UserReq carrying the uid, and BaseLoader runs the request and calls back the anonymous
 * RespCacheReactor. On a clean response, that reactor passes the body through filter so
 * app.getUserSelf() can sync the embedded User before the reactor sees it. genCacheKey yields a
 * key only when the uid matches app.getUid(), and on any error the reactor gets null.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.biz.UserSelfInfo;
import com.zalvonix.carclub.model.UserInBody;
import com.zalvonix.carclub.model.UserOutBody;
import com.zalvonix.carclub.model.UserReq;
import com.zalvonix.carclub.model.UserResp;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserLoader extends BaseLoader<UserReq, UserResp> {
    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/user/show";
    private static final Logger LOG = LoggerFactory.getLogger(UserLoader.class);
    public interface LoadReactor {
        void onLoaded(UserInBody user);
    }
    /**
     * Shortcut that passes seeCache as true.
     */
    public void load(String uid, LoadReactor reactor) {
        load(uid, true, reactor);
    }

    public void load(String uid, boolean seeCache, final LoadReactor reactor) {
        load(uri, buildRequest(uid), seeCache, false, new RespCacheReactor<UserResp>() {
            // Left empty: only the two-argument overload below does the work, since it also learns
            // whether the response came from cache.
            @Override
            public void onResp(UserResp resp) {
            }

            @Override
            public void onResp(UserResp resp, boolean isCache) {
                if (isRespNoError(resp)) {
                    LoggerUtil.t(LOG, "onResp:{}", JSONObject.toJSONString(resp));
                    notifyResp(reactor, filter(resp.getBody(), isCache));
                } else {
                    printIfError(LOG, resp);
                    notifyResp(reactor, null);
                }
            }
        });
    }

    private void notifyResp(LoadReactor reactor, UserInBody userInBody) {
        if (reactor != null) {
            reactor.onLoaded(userInBody);
        }
    }

    /**
     * syncWith gets the body's User plus the isCache flag, and its callback overwrites that User
     * with whatever it passes back; the same body object is returned.
     */
    private UserInBody filter(final UserInBody user, boolean isCache) {
        app.getUserSelf().syncWith(user.getUser(), isCache, new UserSelfInfo.SyncCallback() {
            @Override
            public void back(User user2) {
                user.setUser(user2);
            }
        });
        return user;
    }

    private UserReq buildRequest(String uid) {
        UserReq req = new UserReq();
        req.setBody(new UserOutBody().setUid(uid));
        return req;
    }

    @Override
    protected String genCacheKey(UserReq userReq) {
        String key = null;
        // Key example: uid "42" with app.getUid() also "42" gives the endpoint URI followed by
        // "-42". Any other uid leaves key null.
        if (userReq.getBody().getUid().equals(app.getUid())) {
            key = genKey(userReq.getBody().getUid());
        }
        return key;
    }

    private String genKey(String uid) {
        return uri + "-" + uid;
    }
}
