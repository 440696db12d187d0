package app.debug;

import android.content.Context;

/** Device and app facts read by the SDK helpers. */
public abstract class DebugUtils {
    /** The application context of the given context, or the context itself where it has none. */
    public static Context getApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext != null ? applicationContext : context;
    }
}
