/*
 * Holds SDK-wide static settings: a version constant, the ad package names that MiAdManager passes
 * to PriraZo as filter keywords, a debug flag set by MiAdManager.enableDebug, and logging setup
 * under the MEDIATION tag.
 */
package com.xiaomi.miglobaladsdk;

import android.content.Context;

import common.SdkVersion;
import app.logging.Logger;

import java.util.Arrays;
import java.util.List;

public final class AdSdkSettings {
    final static SdkVersion sdkVersion = new SdkVersion(5, 1, 2, 1);
    public final static List<String> allowedAdPackages = Arrays.asList("com.google.android.gms.ads",
                    "com.facebook.ads",
                    "com.miui.zeus.columbus.ad",
                    "com.xiaomi.miglobaladsdk",
                    "com.xiaomi.ad.mediationconfig",
                    "com.xiaomi.analytics");

    public static boolean debugEnabled;

    public static void initLogging(Context context) {
        Logger.init(context, "MEDIATION");
    }
}
