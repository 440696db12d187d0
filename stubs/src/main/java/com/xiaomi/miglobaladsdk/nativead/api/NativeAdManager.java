// Stand-in for the Xiaomi Mi ads SDK's native ad loader (com.xiaomi.miglobaladsdk), which no registry
// serves: there is no ad server here, so every load answers "no fill" and the ad list stays empty.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class NativeAdManager {
    /** The SDK's error code for a request that got no ad. */
    public static final int ERROR_NO_FILL = 1001;

    private final String placement;
    private NativeAdManagerListener listener;
    private LoadConfigBean loadConfig;

    public interface NativeAdManagerListener {
        void adLoaded();

        void adFailedToLoad(int errorCode);

        void adDisliked(INativeAd adInfo, int reason);

        void adClicked(INativeAd adInfo);

        void adImpression(INativeAd adInfo);
    }

    public NativeAdManager(Context context, String placement) {
        this.placement = placement;
    }

    public void setNativeAdManagerListener(NativeAdManagerListener listener) {
        this.listener = listener;
    }

    public void setLoadConfig(LoadConfigBean loadConfig) {
        this.loadConfig = loadConfig;
    }

    /** Tells the listener, on the main thread, that no ad was filled. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.adFailedToLoad(ERROR_NO_FILL);
        });
    }

    /** The next loaded ad; null, as nothing is ever filled. */
    public INativeAd getAd() {
        return null;
    }

    public List<INativeAd> getAdList() {
        return Collections.emptyList();
    }
}
