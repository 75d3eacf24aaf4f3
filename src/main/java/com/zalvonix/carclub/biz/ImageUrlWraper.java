/*
 * Derives sized image URLs by inserting a size tag before the file extension.
 */
package com.zalvonix.carclub.biz;

import com.zalvonix.carclub.utils.StringUtil;

public class ImageUrlWraper {
    private static final String PIC_M = "_size_w360h270";
    private static final String PIC_S = "_size_w180h180";

    public static String makeUrlM(String src) {
        return insert2(src, PIC_M);
    }

    public static String makeUrlS(String src) {
        return insert2(src, PIC_S);
    }

    private static String insert2(String src, final String tag) {
        String result = null;
        if (!StringUtil.isEmpty(src)) {
            // The last dot is used, e.g. "a/b.jpg" with PIC_M becomes "a/b_size_w360h270.jpg".
            int dot = src.lastIndexOf('.');
            // Returns null for empty input, for input with no dot, or for a dot at index 0.
            if (dot > 0 && dot < src.length()) {
                result = new StringBuilder(src.substring(0, dot)).append(tag).append(src.substring(dot)).toString();
            }
        }
        return result;
    }
}
