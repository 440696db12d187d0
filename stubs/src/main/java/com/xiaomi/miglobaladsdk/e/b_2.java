package com.xiaomi.miglobaladsdk.e;

import android.content.Context;

/**
 * Stand-in for the Mi ads SDK's mediation config loader. No config server is reachable here, so
 * a refresh keeps the config it has.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private Context context;

    public static b_2 d() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context;
    }

    public void a(boolean forceRefresh) {
    }
}
