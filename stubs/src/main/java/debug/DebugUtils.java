package debug;

import android.os.Looper;

/** Stand-in for the Mi ads SDK's thread check. */
public final class DebugUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
