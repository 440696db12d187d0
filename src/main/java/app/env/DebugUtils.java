package app.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.util.AppContextHolder;

/**
 * Tells whether the running app is a debuggable build.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static boolean isDebug() {
        Context context = AppContextHolder.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
