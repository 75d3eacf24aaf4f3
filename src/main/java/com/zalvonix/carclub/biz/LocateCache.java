/*
 * Keeps the latest AMap location in static fields shared within the package, and serves it for
 * thirty minutes after it was saved.
 */
package com.zalvonix.carclub.biz;

import com.amap.api.location.AMapLocation;

class LocateCache {
    private static final long LIFE_TIME = 1800000;//30分钟
    private static AMapLocation location;
    private static long time;

    static void save(AMapLocation l) {
        location = l;
        time = System.currentTimeMillis();
    }

    static AMapLocation getCache() {
        // Before any save, time is 0, so the age exceeds LIFE_TIME and null is returned.
        return System.currentTimeMillis() - time < LIFE_TIME ? location : null;
    }
}
