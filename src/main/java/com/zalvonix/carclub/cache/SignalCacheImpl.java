/*
 * Stores strings as UTF-8 bytes in a DiskCache and reads them back the same way. A caller may give
 * a maximum age in milliseconds, which is checked against the entry's creation time through the
 * TimeChecker handed to DiskCache.
 */
package com.zalvonix.carclub.cache;

import com.zalvonix.carclub.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 单元缓存: 字符串(UTF-8)存在磁盘LRU中, 读取时可按存活时间判断是否过期
 */
class SignalCacheImpl implements SignalCache {

    private final DiskCache diskCache;

    public SignalCacheImpl(File dir, int ver, int size) {
        diskCache = new DiskCacheImpl(dir, ver, size);
    }

    @Override
    public void put(String key, final String value) {
        // A null key or value is ignored, so nothing is written for it.
        if (key == null || value == null) {
            return;
        }
        diskCache.put(key, new DiskCache.CacheSaver() {
            @Override
            public void saveIn(OutputStream os) throws Exception {
                os.write(value.getBytes("UTF-8"));
            }
        });
    }

    @Override
    public String get(String key) {
        // Long.MAX_VALUE makes any stored entry count as alive.
        return get(key, Long.MAX_VALUE);
    }

    @Override
    public String get(String filename, final long maxTimeMs) {
        if (filename == null) {
            return null;
        }
        InputStream is = diskCache.get(filename, new DiskCache.TimeChecker() {
            @Override
            public boolean isAlive(long ctime) {
                // Example: with maxTimeMs 60000 and an entry written 90 s ago, 90000 < 60000 is
                // false, so the entry is not alive.
                return System.currentTimeMillis() - ctime < maxTimeMs;
            }
        });
        // When DiskCache gives no stream for the key, the caller gets null.
        if (is == null) {
            return null;
        }
        return FileUtil.readString(is);
    }

    @Override
    public void remove(String key) {
        diskCache.remove(key);
    }
}
