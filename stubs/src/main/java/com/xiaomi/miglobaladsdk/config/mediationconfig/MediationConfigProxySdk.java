package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;

/** Stand-in for the Mi ads SDK's mediation config entry: holds the context and the staging switch. */
public final class MediationConfigProxySdk {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setStaging() {
        ConstantManager.getInstace().staging = true;
    }

    public static void setStagingOff() {
        ConstantManager.getInstace().staging = false;
    }
}
