package com.xiaomi.miglobaladsdk.core;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Mi ads SDK's config holder: keeps defaults and flags in memory, fetches nothing. */
public final class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    private final ConcurrentHashMap<String, Boolean> defaults = new ConcurrentHashMap<>();
    private volatile boolean onlyMainProcess;
    private volatile boolean needRefresh = true;
    private Context context;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void reset() {
        defaults.clear();
    }

    public void enableOnlyMainProcess() {
        onlyMainProcess = true;
    }

    public void disableOnlyMainProcess() {
        onlyMainProcess = false;
    }

    public void setDefault(String key, boolean value) {
        defaults.put(key, value);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
