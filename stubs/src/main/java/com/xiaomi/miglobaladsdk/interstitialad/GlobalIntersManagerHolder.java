package com.xiaomi.miglobaladsdk.interstitialad;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Mi ads SDK's holder of one interstitial manager per tag id. */
public enum GlobalIntersManagerHolder {
    INSTANCE;

    private final ConcurrentHashMap<String, InterstitialAdManager> managers = new ConcurrentHashMap<>();

    public InterstitialAdManager getAdManager(String tagId) {
        return managers.computeIfAbsent(tagId, InterstitialAdManager::new);
    }
}
