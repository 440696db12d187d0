/*
 * Holds one process-wide Context and a main-thread Handler in static fields. init must be called
 * before getContext, or getContext throws IllegalStateException. The first Activity passed to init
 * is kept only through a WeakReference.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import app.debug.DebugUtils;

public abstract class AppContextHolder {
    private static Context appContext;
    private static WeakReference activityRef;
    /**
     * Created when the class loads, and bound to the main looper, so anything posted to it runs on
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void checkInitialized() {
        if(appContext == null)
            throw new IllegalStateException("GlobalHolder should be init before using");
        else
            return;
    }

    public static void init(Context context) {
        // Only the first call sets the context. Later calls cannot replace it.
        if(appContext == null)
            appContext = DebugUtils.getApplicationContext(context);
        // Recorded once, for the first Activity seen. The weak reference does not stop that
        // Activity from being collected.
        if(activityRef == null && (context instanceof Activity))
            activityRef = new WeakReference((Activity)context);
    }

    public static Context getContext() {
        checkInitialized();
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
