/*
 * Loads a bitmap for a URL on exeService: it tries bitmapCache first, and on a miss fetches
 * through httpProvider, decodes the stream with BitmapFactory and stores the result under the same
 * URL. The outcome, which may be null, is then handed to the caller's BitmapReactor through
 * uiHandler. The cache is taken from app once, in the constructor, and every cache access allows
 * it to be null.
 */
package com.zalvonix.carclub.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.http.RespParser;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用{@code load(String, BitmapReactor)}装载图片<br />
 */
public class ImageLoader extends AbsLoader {

    private static final Logger LOG = LoggerFactory.getLogger(ImageLoader.class);

    private final BitmapCache bitmapCache;

    public ImageLoader() {
        super();
        // If app returns no cache, loadFromCache and saveToCache do nothing, so every load goes to
        // the network.
        bitmapCache = app.getBitmapCache();
    }

    /**
     * 从{@code url}读取图片，先从缓存中读，没有命中缓存，则从网络获取，并且存入缓存。
     */
    public boolean load(final String url, final BitmapReactor reactor) {
        // The return value only says whether work was scheduled. It is true for any non-empty url,
        // even if the fetch later yields nothing.
        boolean blnResult = false;

        // For a null or empty url the method logs and returns false, and the reactor is never
        // called.
        if (StringUtil.isEmpty(url)) {
            LOG.warn("error! NULL params in calling load()");
        } else {
            blnResult = true;
            exeService.execute(new Runnable() {
                @Override
                public void run() {
                    // This runs on exeService, not on the thread that called load.
                    Bitmap bitmap = loadFromCache(url);

                    if (bitmap == null) {
                        LoggerUtil.t(LOG, "cache NOT found: {}",
                                url);
                        bitmap = loadFromNet(url);
                        // A null result from a failed fetch or decode is not cached, so the next
                        // load of that url tries the network again.
                        if (bitmap != null) {
                            LoggerUtil.t(LOG, "got bitmap , saving to cache.");
                            saveToCache(url, bitmap);
                        }
                    } else {
                        LoggerUtil
                                .t(LOG, "Found cache: {}", url);
                    }

                    // Reached on both hit and miss. The reactor gets null when neither the cache
                    // nor the network produced a bitmap.
                    postToUi(reactor, bitmap);
                }
            });
        }

        return blnResult;
    }

    private void postToUi(final BitmapReactor reactor, final Bitmap bitmap) {
        // With a null reactor nothing is posted, but a fetched bitmap has still been cached.
        if (reactor != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onResult is declared to throw Exception, so the call has to be wrapped.
                    try {
                        reactor.onResult(bitmap);
                    } catch (Exception e) {

                    }
                }
            });
        }

    }

    private Bitmap loadFromNet(final String url) {
        return httpProvider.get(url, new RespParser<Bitmap>() {
            @Override
            public Bitmap parse(InputStream is) {
                // decodeStream returns null for data it cannot decode, which leads to the no-cache
                // path in load.
                return BitmapFactory.decodeStream(is);
            }
        });
    }

    private void saveToCache(String url, Bitmap bitmap) {
        if (bitmapCache != null) {
            bitmapCache.put(url, bitmap);
        }
    }

    private Bitmap loadFromCache(String url) {
        return bitmapCache == null ? null : bitmapCache.get(url);
    }

    /**
     * Receives the loaded bitmap, or null when none could be obtained.
     */
    public interface BitmapReactor {
        void onResult(Bitmap bmpResult) throws Exception;
    }

}
