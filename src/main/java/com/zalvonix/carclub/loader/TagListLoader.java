/*
 * Loads the full tag list and keeps it under a single cache entry that the base class holds for
 * four hours. loadTagList builds an empty request and calls loadWithReq, which uses the
 * cache-aware load. Only the two-argument onResp handles replies. It passes the list, and whether
 * that list came from cache, to the LoadReactor.
 */
package com.zalvonix.carclub.loader;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.TagListGetReq;
import com.zalvonix.carclub.model.TagListGetResp;
import com.zalvonix.carclub.model.bean.Tag;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagListLoader extends BaseLoader<TagListGetReq, TagListGetResp> {

  private static final String uri =
      "http://203.0.113.10/api_huanche_a_v1.4/index.php/tags/list_all_tags";

  private static final Logger LOG = LoggerFactory.getLogger(TagListLoader.class);

  @Override
  protected String genCacheKey(TagListGetReq req) {
    return "tag_list";
  }

  @Override
  protected long getCacheTime() {
    // HOUR comes from the base class; the cache time is four of those units.
    return 4 * HOUR;
  }

  public void loadTagList(boolean acceptCache, final LoadReactor reactor) {
    TagListGetReq req = new TagListGetReq();
    loadWithReq(req, acceptCache, true, reactor);
  }

  private void loadWithReq(TagListGetReq req, boolean acceptCache, boolean cacheOK,
      final LoadReactor reactor) {

    load(uri, req, acceptCache, cacheOK, new RespCacheReactor<TagListGetResp>() {

      @Override
      public void onResp(TagListGetResp resp) {
      }

      @Override
      public void onResp(TagListGetResp resp, boolean isFromCache) {
        if (isRespNoError(resp)) {
          LoggerUtil.t(LOG, "onResp:{}", JSONObject.toJSONString(resp));
          List<Tag> tagList = resp.getBody().getTagList();
          // A missing list in a successful reply becomes an empty list, so null reaches the caller
          // only on failure.
          if (tagList == null) {
            tagList = new ArrayList<>();
          }

          notifyResp(reactor, tagList, isFromCache);
        } else {
          printIfError(LOG, resp);
          // Failures are always reported as not coming from cache.
          notifyResp(reactor, null, false);
        }
      }
    });
  }

  protected void notifyResp(final LoadReactor reactor, List<Tag> tagList, boolean isFromCache) {
    if (reactor != null) {
      reactor.onLoaded(tagList, isFromCache);
    }
  }

  public interface LoadReactor {
    void onLoaded(List<Tag> tagList, boolean isFromCache);
  }

}
