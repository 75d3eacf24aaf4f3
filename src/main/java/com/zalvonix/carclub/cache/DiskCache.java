/*
 * Stream-based disk cache contract: values are written through a CacheSaver callback and read back
 * as streams, optionally filtered by creation time.
 */
package com.zalvonix.carclub.cache;

import java.io.InputStream;
import java.io.OutputStream;

interface DiskCache {
    void put(String key, CacheSaver cs);
    InputStream get(String key);
    InputStream get(String key, TimeChecker tc);
    void remove(String key);

    interface CacheSaver {
        void saveIn(OutputStream os) throws Exception;
    }
    
    interface TimeChecker {
        boolean isAlive(long ctime);
    }
}
