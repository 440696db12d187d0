// Stand-in for the Xiaomi Mi ads SDK's native ad (com.xiaomi.miglobaladsdk), which no registry serves.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;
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

    String getAdTypeName();

    /** Reports that the user disliked this ad, after asking why. */
    void dislikeAndReport(Context context);

    void dislikeAndReport(Context context, int reason);

    void setOnAdDislikedListener(IOnAdDislikedListener listener);

    void setBannerClosedListener(IBannerClosedListener listener);

    void setOnAdCompletedListener(IOnAdCompletedListener listener);

    void setOnAdRewardedListener(IOnAdRewardedListener listener);

    void setOnAdDismissedListener(IOnAdDismissedListener listener);

    interface IOnAdDislikedListener {
        void onAdDisliked(INativeAd nativeAd, int reason);
    }

    interface IBannerClosedListener {
        void onBannerClosed();
    }

    interface IOnAdCompletedListener {
        void onAdCompleted();
    }

    interface IOnAdRewardedListener {
        void onAdRewarded();
    }

    interface IOnAdDismissedListener {
        void onAdDismissed();
    }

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
