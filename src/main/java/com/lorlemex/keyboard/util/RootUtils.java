package com.lorlemex.keyboard.util;

import android.os.Build;

import java.io.File;

/**
 * Best-effort check whether the device is rooted: a test-keys build, or an su binary / Superuser
 * app in one of the usual places. Used once, to show the rooted-device notice.
 */
public final class RootUtils {
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    private RootUtils() {
    }

    public static boolean isDeviceRooted() {
        return hasTestKeys() || hasSuBinary();
    }

    static boolean hasTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (SecurityException ignored) {
                // unreadable location: not evidence either way
            }
        }
        return false;
    }
}
