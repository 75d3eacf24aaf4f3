/*
 * Bitmap form of the AbsCache contract; it adds no members.
 */
package com.zalvonix.carclub.cache;

import android.graphics.Bitmap;

public interface BitmapCache extends AbsCache<Bitmap> {

}
