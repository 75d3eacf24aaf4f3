/*
 * Builds cache keys by prefixing an id, e.g. uid "42" gives "user-42".
 */
package com.zalvonix.carclub.biz;

public class CacheKeys {
    private static final String GROUP_PRE = "group-";
    private static final String USER_PRE = "user-";

    @Deprecated
    public static String genGroupHeadKey(String gid) {
        return GROUP_PRE + gid;
    }

    public static String genUserHeadKey(String uid) {
        return USER_PRE + uid;
    }
}
