package com.zeus.gmc.sdk.mobileads.msa.analytics.util;

/** Stand-in for the ad analytics SDK's config: keeps the debug flag. */
public final class AnalyticsSdkConfig {
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
