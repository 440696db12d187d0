package com.xiaomi.miglobaladsdk.loader;

import android.content.Context;

import com.xiaomi.miglobaladsdk.SdkInitializationListener;

/**
 * Stand-in for the Mi ads SDK's loader of ad network adapters. No networks are present here, so
 * loading finishes at once with none.
 */
public final class AdLoader {
    private static final AdLoader INSTANCE = new AdLoader();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, DynamicAdsCategoryMapper mapper, SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }
}
