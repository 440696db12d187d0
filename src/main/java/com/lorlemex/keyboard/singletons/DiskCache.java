/*
 * Shares one on-disk bitmap cache across the app: a BitmapDiskCache kept in the
 * "mintkeyboard_cache" subdirectory, capped at 15 MB and written as PNG. Each public method
 * creates that cache on first use, so callers need no set-up call. The cache is built with the
 * application context captured when the singleton is constructed.
 */
package com.lorlemex.keyboard.singletons;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.BitmapDiskCache;

public class DiskCache {
    private static final String TAG = DiskCache.class.getSimpleName();
    private static final String DISK_CACHE_SUB_DIR = "mintkeyboard_cache";
    /**
     * 1024 * 1024 * 15 = 15,728,640 bytes.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 15; // 15MB
    private static volatile DiskCache sInstance;
    private BitmapDiskCache diskLruImageCache = null;
    /**
     * Application context, taken once when the singleton is built and passed to BitmapDiskCache
     * when the cache is created.
     */
    private Context context = BobbleApp.getInstance().getApplicationContext();

    private DiskCache() {
    }

    public static DiskCache getInstance() {
        if (sInstance == null) {
            synchronized (DiskCache.class) {
                if (sInstance == null) {
                    sInstance = new DiskCache();
                }
            }
        }
        return sInstance;
    }

    public void initDiskLruImageCache() {
        if (null == diskLruImageCache) {
            /**
             * store png with quality 70
             */
            diskLruImageCache = new BitmapDiskCache(context, DISK_CACHE_SUB_DIR,
                    DISK_CACHE_SIZE, Bitmap.CompressFormat.PNG, 70);
        }
    }

    /**
     * Writes only when the key has no bitmap yet, so an existing entry is never replaced; to
     * change one, delete the key first.
     */
    public void addBitmapToDiskCache(String key, Bitmap data) {
        if (null == diskLruImageCache) {
            initDiskLruImageCache();
        }
        if (null != diskLruImageCache && null == diskLruImageCache.getBitmap(key)) {
            diskLruImageCache.put(key, data);
        }
    }

    public boolean isBitmapPresent(String key) {
        if (null == diskLruImageCache) {
            initDiskLruImageCache();
        }
        return diskLruImageCache.contains(key);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        if (null == diskLruImageCache) {
            initDiskLruImageCache();
        }
        // A null key returns null without asking the cache.
        if (null != key && null != diskLruImageCache) {
            return diskLruImageCache.getBitmap(key);
        }
        return null;
    }

    public void clearDiskLruImageCache() {

        if (null == diskLruImageCache) {
            initDiskLruImageCache();
        }
        diskLruImageCache.close();

    }

    public void deleteCacheForParticularKey(String key) {
        if (null == diskLruImageCache) {
            initDiskLruImageCache();
        }
        if (diskLruImageCache.contains(key)) {
            diskLruImageCache.remove(key);
        }
    }

    /**
     * Rebuilds the cache if it, its disk cache or its directory is null. It holds the class lock
     * while it checks and rebuilds, so concurrent callers of this method do not both rebuild it.
     */
    public String getDiskCacheDirectory() {
        synchronized (DiskCache.class) {
            if (null == diskLruImageCache || null == diskLruImageCache.getDiskCache() ||
                    null == diskLruImageCache.getDirectory()) {
                diskLruImageCache = null;
                initDiskLruImageCache();
            }
            return diskLruImageCache.getDirectory().getAbsolutePath();
        }
    }
}
