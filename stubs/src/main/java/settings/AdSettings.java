package settings;

import android.content.Context;

/** Stand-in for the Mi ads SDK's settings: keeps the context and the debug flag. */
public final class AdSettings {
    private static Context context;
    private static volatile boolean debug;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }
}
