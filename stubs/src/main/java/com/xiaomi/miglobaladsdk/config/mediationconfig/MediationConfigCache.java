package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;

import java.io.File;

/** Stand-in for the Mi ads SDK's mediation config cache (a preferences file and a cache file). */
public final class MediationConfigCache {
    private static MediationConfigCache instance;
    private final Context context;

    private MediationConfigCache(Context context) {
        this.context = context;
    }

    public static synchronized MediationConfigCache getInstance(Context context) {
        if (instance == null) {
            instance = new MediationConfigCache(context);
        }
        return instance;
    }

    public void clear() {
        context.getSharedPreferences("mediation_config", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void deleteCatchFile() {
        new File(context.getCacheDir(), "mediation_config").delete();
    }
}
