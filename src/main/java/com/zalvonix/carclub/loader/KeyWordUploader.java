/*
 * Sends the user's chosen city and brand keywords through loadIgnoreCache and reports the returned
 * gid along with a success flag. buildREq puts both keywords into a KeyWordUploadOutBody. The
 * response handler passes gid and true on success, or null and false on failure, and on failure it
 * calls the reactor before logging the error.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.KeyWordUploadOutBody;
import com.zalvonix.carclub.model.KeyWordUploadReq;
import com.zalvonix.carclub.model.KeyWordUploadResp;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyWordUploader extends BaseLoader<KeyWordUploadReq, KeyWordUploadResp>{

    private static final String uri = "http://203.0.113.10/api_huanche_a_v1.4/index.php/user/set_keyword";

    private static final Logger LOG = LoggerFactory.getLogger(KeyWordUploader.class);

    public KeyWordUploader() {

    }

    /**
     * 上传用户所选城市和品牌关键字
     */
    public void upload(String keyCtiy, String keyBrand, final LoadReactor reactor) {
        // keyCtiy and keyBrand are placed in the body by their own setters, so the order of the
        // setters does not matter.
        KeyWordUploadReq kwReq = buildREq(keyCtiy, keyBrand);
        loadIgnoreCache(uri, kwReq, new RespReactor<KeyWordUploadResp>() {
            @Override
            public void onResp(KeyWordUploadResp keyWordUploadResp) {
                if (isRespNoError(keyWordUploadResp)) {
                    LoggerUtil.t(LOG, JSONObject.toJSONString(keyWordUploadResp));
                    // On success the body's gid is forwarded together with true.
                    notifyResp(reactor, keyWordUploadResp.getBody().getGid(), true);
                } else {
                    // The reactor runs before printIfError, so the error is logged only after the
                    // callback returns.
                    notifyResp(reactor, null, false);
                    printIfError(LOG, keyWordUploadResp);
                }
            }
        });
    }

    /**
     * A null reactor means the upload still happens but nobody is told.
     */
    protected void notifyResp(LoadReactor reactor, String gid, boolean succeed) {
        if (reactor != null) {
            reactor.onUpload(gid, succeed);
        }
    }

    /**
     * 生成请求
     */
    private KeyWordUploadReq buildREq(String keyCtiy, String keyBrand) {
        KeyWordUploadReq req = new KeyWordUploadReq();
        // Each setter returns the body, which lets both keys be set in one expression.
        req.setBody(new KeyWordUploadOutBody().setKeyBrand(keyBrand).setKeyCity(keyCtiy));
        return req;
    }

    public interface LoadReactor {
        void onUpload(String gid, boolean succeed);//失败，则gid==null
    }

}
