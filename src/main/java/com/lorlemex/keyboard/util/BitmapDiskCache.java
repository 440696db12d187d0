/*
 * Stores bitmaps as compressed files in a size-bounded LRU directory and decodes them again on
 * lookup. The constructor picks a folder on external or internal storage, then opens DiskLruCache
 * there with the app's version code and one value per entry. put compresses an image through
 * writeBitmap into an editor and commits it, while getBitmap decodes the stream of a snapshot.
 * Every public method works on the one diskCache field. An I/O failure during a read or write
 * deletes the whole cache and reopens it empty, so an entry can vanish between a put and a later
 * get.
 */
package com.lorlemex.keyboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import com.lorlemex.keyboard.executor.BobbleCore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Disk cache for bitmaps backed by {@link DiskLruCache}.
 */
public class BitmapDiskCache {

    /**
     * Stays null when opening fails; lookups and writes then act as cache misses, and
     * getDirectory retries the open on a worker thread.
     */
    private DiskLruCache diskCache;
    /**
     * Format and quality handed to Bitmap.compress on every write; the constructor replaces both
     * defaults.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int quality = 70;
    /**
     * One value per entry, so every read and write uses value index 0.
     */
    private final int valueCount = 1;
    /**
     * Version code passed to DiskLruCache.open; if it differs from the one in the stored journal,
     * the library discards the existing entries.
     */
    private int appVersion;
    /**
     * Upper bound in bytes on the total size of the stored files; past it the library evicts the
     * least recently used entries.
     */
    private int maxSize;
    private File directory;

    /**
     * Fields are set in order inside one try, so an exception from the folder lookup or the
     * version code leaves the later fields at their defaults and diskCache null, yet the object is
     * still built.
     */
    public BitmapDiskCache(Context context, String name, int maxSize, Bitmap.CompressFormat compressFormat, int quality) {
        try {
            this.maxSize = maxSize;
            directory = getCacheFile(context, name);
            appVersion = AppHelper.getVersionCode(context);
            this.compressFormat = compressFormat;
            this.quality = quality;
            openCache();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the chosen base folder plus the separator and name, for example the internal cache
     * folder followed by "/thumbs" for the name "thumbs".
     */
    private File getCacheFile(Context context, String name) {
        String cacheFolderPath = null;
        try {
            // Fall back to the internal cache when external storage is not usable
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && StorageLocator.isExternalStorageRemovable()) {
                cacheFolderPath = context.getCacheDir().getPath();
            } else {
                File dir = StorageLocator.getExternalCacheDir(context);
                cacheFolderPath = dir.getPath();
            }
        } catch (Exception e) {
            // Any exception while resolving the external folder falls back to the internal cache
            // folder.
            cacheFolderPath = context.getCacheDir().getPath();
            e.printStackTrace();
        }
        return new File(cacheFolderPath + File.separator + name);
    }

    /**
     * Assigns diskCache only on success; on failure the previous value stays, so after a delete in
     * getBitmap or put a failed reopen leaves a closed cache, which contains and getBitmap treat
     * as a miss.
     */
    private void openCache() {
        try {
            diskCache = DiskLruCache.open(directory, appVersion, valueCount, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attempts to write image to cache
     *
     * @param image  bitmap to compress
     * @param editor cache editor whose first value receives the image
     * @return `true` if written successfully
     */
    private boolean writeBitmap(Bitmap image, DiskLruCache.Editor editor) throws IOException {
        OutputStream outputStream = null;
        boolean writtenSuccessfully = false;
        try {
            outputStream = new BufferedOutputStream(editor.newOutputStream(0), 8192);
            // compress returns false when the bitmap cannot be written, and put turns that into an
            // abort.
            writtenSuccessfully = image.compress(compressFormat, quality, outputStream);
        } finally {
            // Closing here pushes the buffered bytes into the edit file; put commits only after
            // this returns, so the committed file is complete.
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return writtenSuccessfully;
    }

    public void close() {
        try {
            diskCache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if `key` exists within cache
     */
    public boolean contains(String key) {
        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;

        try {
            // A null or closed cache reports false rather than throwing.
            if (diskCache != null && !diskCache.isClosed()) {
                snapshot = diskCache.get(key);
                contained = snapshot != null;
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        } finally {
            // Each snapshot holds open input streams, so it is closed even when only existence was
            // checked.
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return contained;
    }

    public void remove(String imageUri) {
        if (diskCache == null)
            return;
        try {
            // A key with no entry is ignored by the library rather than raising an error.
            diskCache.remove(imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a cached image or null if no image is cached
     */
    public Bitmap getBitmap(String key) {
        if (diskCache == null || diskCache.isClosed())
            return null;

        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskCache.get(key);
            if (snapshot == null) {
                return null;
            }

            final InputStream in = snapshot.getInputStream(0);
            Bitmap bitmap = null;
            if (in != null) {
                BufferedInputStream buffIn = new BufferedInputStream(in, 8192);
                // decodeStream returns null for data it cannot decode, so a corrupted entry reads
                // as a miss and is not removed.
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
            return bitmap;
        } catch (IOException e) {
            try {
                // Any I/O error wipes every entry and opens a fresh, empty cache in the same
                // directory; the method then falls through to return null.
                diskCache.delete();

                openCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                // Closed only after decoding, because the decoder reads from this snapshot's
                // stream.
                snapshot.close();
            }
        }

        return null;
    }

    public File getDirectory() {
        if (diskCache != null) {
            return diskCache.getDirectory();
        }

        // With no open cache, schedules openCache on the common worker pool and returns at once
        // without waiting, so this call gets a File not backed by the cache while a later call may
        // see the reopened directory.
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks()
                .submit(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openCache();
                        return null;
                    }
                });

        return new File("");
    }

    public DiskLruCache getDiskCache() {
        // Returns the live instance, which is null if opening failed.
        return diskCache;
    }

    /**
     * Writes `image` to cache for given `key`
     */
    public void put(String key, Bitmap image) {
        DiskLruCache.Editor editor = null;
        if (diskCache == null)
            return;
        try {
            // edit returns null while another editor for the same key is open, and the write is
            // then skipped; keys must fit DiskLruCache's key format of lowercase letters, digits,
            // '_' and '-'.
            editor = diskCache.edit(key);
            if (editor == null) {
                return;
            }

            if (writeBitmap(image, editor)) {
                diskCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            try {
                // On an I/O failure the cache is wiped and reopened before the editor is aborted;
                // a failing abort is ignored, since the old cache has already been replaced.
                diskCache.delete();

                openCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
