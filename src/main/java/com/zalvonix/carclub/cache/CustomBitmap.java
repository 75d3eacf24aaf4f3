/*
 * Memory-only LRU cache of rounded versions of bitmaps held in a BitmapCache. On a miss, get takes
 * the original from the backing cache and rounds it with a corner ratio of 0.5 for CIRCLE and 0.06
 * for ROUND. It then caches the result and drops the original from the backing cache. It returns
 * null when neither cache has a usable bitmap.
 */
package com.zalvonix.carclub.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.zalvonix.carclub.utils.BitmapUtil;
import com.zalvonix.carclub.utils.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomBitmap {
    private static final Logger LOG = LoggerFactory.getLogger(CustomBitmap.class);
    
    public enum Type {
        CIRCLE, ROUND;
    }
    
    private final BitmapCache originCache;
    private final LruCache<String, Bitmap> memoryCache;
    
    public CustomBitmap(int size, BitmapCache bitmapCache) {
        originCache = bitmapCache;
        
        // Sized in bytes via rowBytes × height, so a 100×100 ARGB_8888 bitmap counts 400 × 100 =
        // 40000 bytes.
        memoryCache = new LruCache<String, Bitmap>(size) { // bytes
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
    
    public Bitmap get(String key, Type type) {
        String customKey = customKey(key, type);
        Bitmap bitmap = memoryCache.get(customKey);
        if (!isBitmapEnable(bitmap)) {
            bitmap = getOrigin(key);
            if (isBitmapEnable(bitmap)) {
                LoggerUtil.t(LOG, "create {} Image for {}", type.name(), key);
                bitmap = BitmapUtil.createRelativeCornerImage(bitmap, Type.CIRCLE == type ? 0.5f : 0.06f);
                put(customKey, bitmap);
                // In BitmapCacheImpl this removal drops only the memory copy, so the disk copy can
                // still rebuild the rounded image after eviction.
                removeOrigin(key);
            }
        }
        
        return bitmap;
    }
    
    private void removeOrigin(String key) {
        originCache.remove(key);
    }
    
    public void remove(String key, Type type) {
        // only try to remove the custom bitmap
        memoryCache.remove(customKey(key, type));
    }
    
    /**
     * Appends the type name to the key, so key "abc" with CIRCLE gives "abcCIRCLE" and each type
     * gets its own entry.
     */
    private String customKey(String key, Type type) {
        // A null key becomes "null" instead of throwing.
        return key + type.name();
    }
    
    private Bitmap getOrigin(String key) {
        return originCache.get(key);
    }
    
    private void put(String key, Bitmap bitmap) {
        try {
            memoryCache.put(key, bitmap);
        } catch (Exception e) {
            LOG.error("Error when put bitmap to cache.");
            e.printStackTrace();
        }
    }
    
    private boolean isBitmapEnable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
    
}
