/*
 * Sets up the app's on-disk caches and hands them out, and builds file paths for upload temp files
 * and camera shots. The constructor picks the SD card when StorageUtils reports one
 * (carclub/<package>/cache beneath it), or else the phone cache dir. It creates the signal and
 * bitmap caches there and layers a CustomBitmap over the bitmap cache. The static path helpers
 * work without an instance.
 */
package com.zalvonix.carclub.cache;

import android.content.Context;

import com.zalvonix.carclub.utils.FileUtil;
import com.zalvonix.carclub.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 管理<br/>
 * 
 * 信号量<br/>
 * 键值对<br/>
 * 临时文件<br/>
 *
 */
public class CacheCenter {
    private static final String ROOT_DIR = "carclub";
    private static final String UPLOAD = "upload";
    private static final String CACHE = "cache";
    private static final String CAMERA = "camera";
    private static final String SIGNAL = "signal";
    private static final String IMAGE = "image";
    private static String uploadTempDir;
    private static String cameraDir;
    /**
     * Static and set only by the constructor, so clearSignalCache and clearCache rely on a
     * CacheCenter having been built first.
     */
    private static String cacheRoot;
    
    private static final int M = 1024 * 1024;
    private static final int SIGNAL_VER = 1;
    private SignalCache signalCache;
    private BitmapCache bitmapCache;
    private CustomBitmap customBitmap;
    
    public CacheCenter(Context ctx) {
        File sdcardDir = StorageUtils.getSdcardDir();
        if (sdcardDir != null && sdcardDir.exists()) {
            // sdcard
            cacheOnSdcard(genSdcardCachePath(sdcardDir, ctx.getPackageName()));
        } else {
            //internal
            cacheInPhone(StorageUtils.getPhoneDir(ctx, CACHE));
        }
        
        // The rounded-image cache gets a 2 MB memory budget over the bitmap cache just made; it
        // must come after the storage branch, or bitmapCache would still be null.
        customBitmap = new CustomBitmap(2 * M, bitmapCache);
    }
    
    public SignalCache getSignalCache() {
        return signalCache;
    }
    
    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }
    
    public CustomBitmap getCustomBitmap() {
        return customBitmap;
    }
    
    private void cacheInPhone(File file) {
        saveCacheRoot(file);
        // Phone storage uses 2 MB for signals and 10 MB of disk for bitmaps, half the SD card
        // sizes.
        signalCache = new SignalCacheImpl(new File(file, SIGNAL), SIGNAL_VER, 2 * M);
        bitmapCache = new BitmapCacheImpl(new File(file, IMAGE), 10 * M);
    }
    
    private void saveCacheRoot(File file) {
        cacheRoot = file.getAbsolutePath();
    }
    
    /**
     * sdcard上的缓存空间是手机内的两倍
     */
    private void cacheOnSdcard(File sdcardDir) {
        saveCacheRoot(sdcardDir);
        
        signalCache = new SignalCacheImpl(new File(sdcardDir, SIGNAL), SIGNAL_VER, 4 * M);
        bitmapCache = new BitmapCacheImpl(new File(sdcardDir, IMAGE), 20 * M);
    }
    
    private static File genSdcardCachePath(File sdcardDir, String packageName) {
        return new File(sdcardDir, linkFileName(ROOT_DIR, packageName, CACHE));
    }
    
    private static String linkFileName(String... p) {
        if (p != null) {
            // Joins the parts with the platform separator, so ("carclub", "pkg", "cache") gives
            // carclub/pkg/cache on Android. Only a null array yields null.
            StringBuilder sb = new StringBuilder(p[0]);
            for (int i = 1; i < p.length; ++i) {
                sb.append(File.separator).append(p[i]);
            }
            return sb.toString();
        }
        return null;
    }
    
    /**
     * Gen a file for up load.<br />
     * Invoke {@link #clearUploadTempFile(Context)} to clear all temp files in the upload temp dir.
     */
    public static File genUploadTempFile(Context context, String name) {
        // Creates the directory if needed but not the file, so callers write the file themselves.
        File uploadTemp = getUploadTempDir(context);
        if (!uploadTemp.exists()) {
            uploadTemp.mkdirs();
        }
        return new File(uploadTemp, name);
    }
    
    
    /**
     * 上传临时图片目录
     */
    private static File getUploadTempDir(Context context) {
        // The location is chosen on the first call and reused afterwards, even if the SD card
        // appears or goes away later.
        if (uploadTempDir == null) {
            File dir = StorageUtils.getSdcardDir();
            if (dir != null && dir.exists()) {
                dir = new File(dir, linkFileName(ROOT_DIR, context.getPackageName(), CACHE, UPLOAD));
            } else {
                // Without an SD card the same cache/upload layout is made under the phone dir.
                dir = StorageUtils.getPhoneDir(context, linkFileName(CACHE, UPLOAD));
            }
            uploadTempDir = dir.getAbsolutePath();
            return dir;
        } else {
            return new File(uploadTempDir);
        }
    }

    /**
     * Deletes the upload dir that getUploadTempDir gives.
     */
    public static void clearUploadTempFile(Context context) {
        FileUtil.deleteFile(getUploadTempDir(context).getAbsolutePath());
    }
    
    public static File genCameraFile(Context context, String name) throws IOException {
        File dir = getCameraDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File file = new File(dir, name);
        // An existing file is returned untouched, so a repeated name reuses the earlier file.
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
    
    private static File getCameraDir(Context context) {
        if (cameraDir == null) {
            File dir = StorageUtils.getSdcardDir();
            if (dir != null && dir.exists()) {
                dir = new File(dir, linkFileName(ROOT_DIR, context.getPackageName(), CAMERA));
            } else {
                dir = StorageUtils.getPhoneDir(context, linkFileName(CAMERA));
            }
            cameraDir = dir.getAbsolutePath();
            return dir;
        } else {
            return new File(cameraDir);
        }
    }
    
    public static void clearSignalCache() {
        FileUtil.deleteFile(cacheRoot + File.separator + SIGNAL);
    }
    
    public static void clearCache() {
        FileUtil.deleteFile(cacheRoot);
    }
    
}
