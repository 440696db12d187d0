package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ApplicationUtils {
    private ApplicationUtils() {
    }

    private static PackageInfo packageInfo(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's version code, or -1 when the package cannot be read. */
    public static int getVersionCode(final Context context) {
        final PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : -1;
    }

    /** The app's version name, or "" when the package cannot be read. */
    public static String getVersionName(final Context context) {
        final PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }
}
