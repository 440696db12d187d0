package com.xiaomi.miglobaladsdk.interstitialad;

import app.logging.Logger;

/** Stand-in for the Mi ads SDK's interstitial manager: every load answers no fill. */
public class InterstitialAdManager {
    private final String tagId;

    InterstitialAdManager(String tagId) {
        this.tagId = tagId;
    }

    public void loadAdWithPreloadWhen(String preloadWhen) {
        Logger.debug("InterstitialAdManager", "no fill, tagId: " + tagId + ", preloadWhen: " + preloadWhen);
    }
}
