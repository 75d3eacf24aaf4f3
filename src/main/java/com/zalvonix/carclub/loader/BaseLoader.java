/*
 * Runs one request per call on the shared executor. It can serve a cached JSON reply first, then
 * POSTs the request, parses the JSON into RESP and hands it to a reactor on the UI thread. A
 * subclass turns on caching by overriding genCacheKey; with the default key, nothing is read or
 * stored. curLoading blocks an identical request from being sent while one is still waiting for
 * its first callback. Successful replies are written back to the cache, and every parsed reply
 * updates the server clock.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.biz.TimeParser;
import com.zalvonix.carclub.cache.SignalCache;
import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.base.InHead;
import com.zalvonix.carclub.model.base.OutHead;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.ReflectUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础Loader.
 */
abstract class BaseLoader<REQ extends AbsEntity<OutHead,?>, RESP extends AbsEntity<InHead, ? extends InBody>>
    extends AbsLoader {
  private static final Logger LOG = LoggerFactory.getLogger(BaseLoader.class);
  /**
   * The transport-level check needs the head's return code to equal this string exactly.
   */
  private static final String RETURN_OK = "000"; // return_code标识请求API或网络层的代码
  /**
   * isBizOk checks only the first character, so "0000" counts as success and "1002" as a business
   * error.
   */
  private static final String BIZ_OK = "0"; // body错误码errMsg为非0开头后，剩3位用于标识具体错误
  /**
   * 3,600,000 ms, for subclasses that override getCacheTime.
   */
  protected static final long HOUR = 60 * 60 * 1000;

  protected final SignalCache signalCache = app.getSignalCache();

  /**
   * Set on the calling thread before the task is submitted and cleared on the UI thread at the
   * start of every callback, the cache callback included. Duplicates are therefore rejected only
   * until the first response is delivered.
   */
  private REQ curLoading = null;

  /**
   * 请求响应监听器.
   */
  public interface RespReactor<RESP> {
    void onResp(RESP resp);
  }

  /**
   * Such reactors also receive isCache: true when the data comes from the cache, false when it
   * comes from the network.
   */
  public interface RespCacheReactor<RESP> extends RespReactor<RESP> {
    void onResp(RESP resp, boolean isCache);
  }

  protected BaseLoader() {}

  protected OutHead genDefaultOutHead() {
    return new OutHead().setUid(app.getUid()).setTime(genDateTime());
  }

  /**
   * 请求(先读缓存, 再请求网络)
   * @param uri
   * @param req
   * @param reactor
   */
  protected void load(String uri, REQ req, RespReactor<RESP> reactor) {
    load(uri, req, true, false, reactor);
  }

  /**
   * 请求(直接请求网络, 不使用缓存)
   * @param uri
   * @param req
   * @param reactor
   */
  protected void loadIgnoreCache(String uri, REQ req, RespReactor<RESP> reactor) {
    load(uri, req, false, false, reactor);
  }

  /**
   * 请求(先读缓存, 再请求网络)
   * @param uri
   * @param req
   * @param reactor 回调，可能会被回调两次，第一次是从cache读出的数据，第二次从网络请求的数据
   */
  @Deprecated
  protected void loadCacheFirst(String uri, REQ req, RespReactor<RESP> reactor) {
    load(uri, req, true, false, reactor);
  }

  /**
   * 请求(先读缓存,如没有就从网络读取)
   * @param uri
   * @param req
   * @param reactor 回调
   */
  protected void loadCacheAccept(String uri, REQ req, RespReactor<RESP> reactor) {
    load(uri, req, true, true, reactor);
  }

  /**
   * 根据读取配置，添加请求到线程池
   * @param uri
   * @param req 请求对象
   * @param seekCache 先从缓存读取
   * @param cacheAccept 读取到缓存后是否接受（接受则不再请求网络）
   */
  protected void load(final String uri, final REQ req, final boolean seekCache,
                      final boolean cacheAccept, final RespReactor<RESP> reactor) {
    // For a null uri or req, or a duplicate request, nothing is submitted and the reactor is never
    // called.
    if (uri == null || req == null) {
      LOG.warn("error! NULL params in calling load()");
    } else if (isDuplicateReq(curLoading, req)) {
      // 忽略重复的请求
      LoggerUtil.i(LOG, "Ignore a duplicate load(). uri:{}", uri);
    } else {
      curLoading = req;
      exeService.execute(new Runnable() {
        public void run() {
          // A null key disables both reading and saving the cache for this request.
          String field = genCacheKey(req);
          // 1. if yes, load cache
          String jsonStr;
          RESP resp;
          if (seekCache) {
            jsonStr = loadFromCache(field);
            if (jsonStr != null) {
              LoggerUtil.t(LOG, "Found cache: {}", uri);
              resp = parseObj(jsonStr);
              postToUi(reactor, resp, true); // fire event, with cache
              // Without cacheAccept the reactor fires twice on a cache hit: first with the cached
              // data, then with the network result.
              if (cacheAccept) {
                return; // Note: return-point
              }
            }
            LoggerUtil.t(LOG, "cache NOT found: {}", uri);
          }
          // The head is filled only on the network path, so a cache hit that returns early never
          // touches it.
          checkReqHead(req);
          // 2. prepare network load
          jsonStr = httpProvider.post(uri, req);
          resp = parseObj(jsonStr);
          // Only error-free replies are cached, so a failed reply never overwrites good cached
          // data.
          if (isRespNoError(resp)) {
            LoggerUtil.t(LOG, "got response , saving to cache.");
            saveToCache(field, jsonStr);
          }
          if (resp != null) {
            // The server time is updated from any parsed reply, even one that carries an error
            // code.
            TimeParser.setServerTime(resp.getHead().getSysTime());
          }
          // fire event (for next)
          postToUi(reactor, resp, false);
        }
      });
    }
  }

  private void checkReqHead(REQ req) {
    if (req.getHead() == null) {
      // 如果未提供OutHead对象，自动生成一个
      req.setHead(genDefaultOutHead());
    }
  }

  protected void postToUi(final RespReactor<RESP> reactor, final RESP resp, final boolean isCache) {
    uiHandler.post(new Runnable() {
      public void run() {
        // Exceptions thrown by the reactor are caught and logged so they never escape the UI
        // handler.
        try {
          curLoading = null;
          if (reactor instanceof RespCacheReactor) {
            ((RespCacheReactor<RESP>) reactor).onResp(resp, isCache);
          } else {
            reactor.onResp(resp);
          }
        } catch (Exception e) {
          e.printStackTrace();
          LOG.warn("Exception:{}", e.getLocalizedMessage());
        }
      }
    });
  }

  @SuppressWarnings("unchecked")
  protected RESP parseObj(String jsonStr) {
    RESP resp = null;
    if (jsonStr != null) {
      try {
        // Parses into the class that ReflectUtil resolves for index 1 of the concrete loader's
        // type arguments. Malformed JSON is logged and yields null.
        resp = (RESP) JSONObject.parseObject(jsonStr, ReflectUtil.getClassGenricType(getClass(), 1));
      } catch (Exception e) {
        LOG.error("json parse error:{}", e.getMessage());
      }
    }
    return resp;
  }

  static boolean isReturnOk(String code) {
    return RETURN_OK.equals(code);
  }

  protected boolean isBizOk(String code) {
    return code != null && code.startsWith(BIZ_OK);
  }

  /**
   * 请求标识ID生成器
   */
  protected String genCacheKey(REQ req) {
    // With this default of null, a subclass that does not override it never uses the cache.
    return null;
  }

  /**
   * 用于识别连续两次发起的请求是否相同
   *
   * @param origin 原始请求
   * @param fresh 最新请求
   * @return 是否为同一个请求
   */
  protected boolean isDuplicateReq(REQ origin, REQ fresh) {
    // Compares only the bodies with equals and ignores heads. When nothing is in flight, origin is
    // null and no request counts as a duplicate.
    return origin != null && java.util.Objects.equals(fresh.getBody(), origin.getBody());
  }

  protected long getCacheTime() {
    // Passed to the cache as maxTimeMs, so by default cached entries never expire by age.
    return Long.MAX_VALUE;
  }

  /**
   * 若错误，则打印日志
   *
   * @param logger
   */
  protected String printIfError(Logger logger, RESP resp) {
    // Checks the transport code first, then the business code. If both pass it returns "Unknown
    // Error!", so it only gives a real message after isRespNoError has returned false.
    String errMsg;
    if (resp == null) {
      logger.warn("Error: resp is null!");
      errMsg = "Server Error!";
    } else if (!isReturnOk(resp.getHead().getReturnCode())) {
      logger.warn("Error: code{},desc{}", resp.getHead().getReturnCode(), resp.getHead().getReturnDescription());
      errMsg = resp.getHead().getReturnDescription();
    } else if (!isBizOk(resp.getBody().getErrorCode())) {
      logger.warn("Error: code{},desc{}", resp.getBody().getErrorCode(), resp.getBody().getErrorDescription());
      errMsg = resp.getBody().getErrorDescription();
    } else {
      errMsg = "Unknown Error!";
    }
    return errMsg;
  }

  protected boolean isRespNoError(RESP resp) {
    return resp != null && isReturnOk(resp.getHead().getReturnCode()) && isBizOk(resp.getBody().getErrorCode());
  }

  private void saveToCache(String field, String jsonStr) {
    if (field != null && signalCache != null) {
      signalCache.put(field, jsonStr);
    }
  }

  private String loadFromCache(String field) {
    String result = null;
    if (field != null && signalCache != null) {
      result = signalCache.get(field, getCacheTime());
    }
    return result;
  }

  private String genDateTime() {
    return FormatUtil.getDateString();
  }

}
