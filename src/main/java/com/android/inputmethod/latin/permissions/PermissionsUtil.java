package com.android.inputmethod.latin.permissions;

import android.Manifest;
import android.os.Build;

/**
 * Permission names that differ between Android versions.
 */
public final class PermissionsUtil {
    private PermissionsUtil() {
    }

    /** Reading images needs READ_MEDIA_IMAGES from Android 13, external storage before. */
    public static String getExternalStoragePermissionName() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
