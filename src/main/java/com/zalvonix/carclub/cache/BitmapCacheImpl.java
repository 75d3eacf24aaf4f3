/*
 * Two-level bitmap cache with a byte-sized LruCache in memory in front of a DiskCacheImpl. put
 * stores in both levels and compresses to disk at quality 75, in the format BitmapUtil.awareFormat
 * picks for the key. get tries memory, then decodes from disk and promotes the result into memory.
 * remove clears only the memory level, so a later get can reload the bitmap from disk.
 */
package com.zalvonix.carclub.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Debug;
import android.support.v4.util.LruCache;

import com.zalvonix.carclub.utils.BitmapUtil;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BitmapCacheImpl implements BitmapCache {
    private static final Logger LOG = LoggerFactory.getLogger(BitmapCacheImpl.class);
    
    private static final int IMG_QUALITY = 75;
    private static final int M = 1024 * 1024;
    private static final int MAX_MEM_CACHE = 10 * M;
    
    private LruCache<String, Bitmap> memoryCache;
    private DiskCache diskCache;
    
    
    public BitmapCacheImpl(File diskPath, int diskSize) {
        // The memory limit comes from estimateMemoryInBytesUsedByBitmaps and is counted in bytes
        // through sizeOf.
        memoryCache = new LruCache<String, Bitmap>((int) estimateMemoryInBytesUsedByBitmaps()) { // bytes
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        
        // Disk version 1; the size limit is the byte count CacheCenter passes in.
        diskCache = new DiskCacheImpl(diskPath, 1, diskSize);
    }
    
    @Override
    public void put(String key, Bitmap bitmap) {
        try {
            memoryCache.put(key, bitmap);
            putToDiskCache(BitmapUtil.awareFormat(key), key, bitmap);
        } catch (Exception e) {
            LOG.error("Error when put bitmap to cache.");
            e.printStackTrace();
        }
    }
    
    /**
     * Recycled bitmaps count as absent, so get replaces them from disk.
     */
    private boolean isBitmapEnable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
    
    @Override
    public Bitmap get(String key) {
        Bitmap bitmap = memoryCache.get(key);
        if (!isBitmapEnable(bitmap)) {
            bitmap = getFromDiskCache(key);
            if (isBitmapEnable(bitmap)) {
                memoryCache.put(key, bitmap);
            }
        }
        
        return bitmap;
    }
    
    @Override
    public void remove(String key) {
        memoryCache.remove(key);
    }
    
    private void putToDiskCache(final Bitmap.CompressFormat format, String key, final Bitmap bitmap) {
        diskCache.put(key, new DiskCache.CacheSaver() {
            @Override
            public void saveIn(OutputStream os) {
                bitmap.compress(format, IMG_QUALITY, os);
            }
        });
    }
    
    private Bitmap getFromDiskCache(String key) {
        InputStream is = diskCache.get(key);
        if (is != null) {
            try {
                // A decode failure yields null, treated as a miss; the stream is closed either
                // way.
                return BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                // ignore
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return null;
    }
    
    private static long estimateMemoryInBytesUsedByBitmaps() {
        long maxMemory = 0;
        long memoryUsedByBitmaps = MAX_MEM_CACHE;
        // Before Honeycomb the limit stays at 10 MB and the native heap size is only logged. Later
        // the limit is half the VM heap but never below 10 MB: a 64 MB heap gives 32 MB, and a 16
        // MB heap gives 10 MB.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            maxMemory = Debug.getNativeHeapSize();
        } else {
            maxMemory = Runtime.getRuntime().maxMemory();
            memoryUsedByBitmaps = Math.max(MAX_MEM_CACHE, maxMemory / 2);
        }
        LoggerUtil.t(LOG, "estimateMemoryInBytesUsedByBitmaps: SDK version ({}), max memory ({})MB, used ({})MB for bitmaps cache.",
                Build.VERSION.SDK_INT, maxMemory / (float) M, memoryUsedByBitmaps / (float) M);
        return memoryUsedByBitmaps;
    }
}
