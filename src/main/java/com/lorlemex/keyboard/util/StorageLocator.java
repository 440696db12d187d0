package com.lorlemex.keyboard.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app's external cache lives and whether external storage can be removed.
 */
public class StorageLocator {

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /** The app's external cache directory, or its internal cache when there is none. */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
