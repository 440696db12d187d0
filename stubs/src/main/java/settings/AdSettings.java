package settings;

import android.content.Context;

import okhttp3.OkHttpClient;

/** Stand-in for the Mi ads SDK's settings: keeps the context, the debug flag and the SDK's HTTP client. */
public final class AdSettings {
    private static Context context;
    private static volatile boolean debug;
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
