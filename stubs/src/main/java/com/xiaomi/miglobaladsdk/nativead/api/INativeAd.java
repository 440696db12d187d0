// Stand-in for the Xiaomi Mi ads SDK's native ad (com.xiaomi.miglobaladsdk), which no registry serves.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.view.View;

public interface INativeAd {
    String getAdPackageName();

    String getAdIconUrl();

    String getAdTitle();

    String getCategoryName();

    String getAdId();

    void setAdOnClickListener(IAdOnClickListener listener);

    void setAdCloseListener(IAdCloseListener listener);

    void setImpressionListener(IImpressionListener listener);

    void registerViewForInteraction(View view);

    void unregisterView();

    interface IAdOnClickListener {
        void onAdClick();
    }

    interface IAdCloseListener {
        void onAdClosed();
    }

    interface IImpressionListener {
        void onLoggingImpression();
    }
}
