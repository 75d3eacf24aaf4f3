/*
 * Disk store on top of DiskLruCache with one value per entry. Entries are keyed by the MD5 of the
 * caller's key, so any string maps to a valid file name. If opening fails the field stays null,
 * and every method then does nothing or returns null. get can reject entries by age through a
 * TimeChecker but leaves them on disk.
 */
package com.zalvonix.carclub.cache;

import com.zalvonix.carclub.utils.Md5;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DiskCacheImpl implements DiskCache {
    
    private DiskLruCache cache;
        
    public DiskCacheImpl(File dir, int ver, int size) {
        try {
            // valueCount 1: each entry has exactly one stream, index 0, which put and get both
            // use.
            cache = DiskLruCache.open(dir, ver, 1, size);
        } catch (IOException e) {
        }
    }
    
    @Override
    public void put(String key, CacheSaver cs) {
        if (cache == null || cs == null) {
            return;
        }
        String cacheKey = Md5.encode(key);
        
        DiskLruCache.Editor editor = null;
        OutputStream os = null;
        try {

            // Any existing entry is removed first, so the write replaces it; its snapshot is closed.
            DiskLruCache.Snapshot old = cache.get(cacheKey);
            if (old != null) { // remove first
                old.close();
                cache.remove(cacheKey);
            }
            
            // edit returns null while another editor holds the entry, and then nothing is written.
            editor = cache.edit(cacheKey);
            if (editor != null) {
                os = editor.newOutputStream(0);
                cs.saveIn(os);
                editor.commit();
                // Flushing after each commit writes the journal straight away.
                cache.flush();
            }
        } catch (Exception e) {
            try {
                editor.abort();
            } catch (Exception e1) {
            }
        } finally {
            try {
                os.close();
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public InputStream get(String key) {
        return get(key, null);
    }
    
    /*
     * 不自动清理过期数据，直接返回NULL让调用者自己选
     */
    @Override
    public InputStream get(String key, TimeChecker tc) {
        InputStream in = null;
        if (cache == null) {
            return in;
        }

        String cacheKey = Md5.encode(key);
        // Age comes from the entry file's modification time, and an absent file reports 0 for the
        // checker to judge. A rejected entry returns null but stays in the cache.
        if (tc != null && !tc.isAlive(getCreateTime(cacheKey))) {
            return in;
        }
        
        DiskLruCache.Snapshot snapShot = null;
        try {
            snapShot = cache.get(cacheKey);
        } catch (IOException e) {
            // ignore
        }
        // The stream belongs to the snapshot and is handed to the caller, who must close it, as
        // BitmapCacheImpl does.
        if (snapShot != null) {
            in = snapShot.getInputStream(0);
        }
        
        return in;
    }

    private long getCreateTime(String cacheKey) {
        File f = new File(genCacheFilename(cacheKey));
        return f != null && f.exists() ? f.lastModified() : 0L;
    }
    
    private String genCacheFilename(String key) {
        // Rebuilds DiskLruCache's file name for value 0, <dir>/<md5>.0.
        return new StringBuilder(cache.getDirectory().getAbsolutePath()).append("/").append(key).append(".0").toString();
    }
    
    @Override
    public void remove(String key) {
        // Null keys are ignored.
        if (cache == null || key == null) {
            return;
        }
        
        String cacheKey = Md5.encode(key);
        try {
            cache.remove(cacheKey);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
