/*
 * A FrameLayout that holds the native ads it displays and passes their dislike events and refresh
 * notices to listeners set by the caller. setNative and addAds record ads and give each one a
 * dislike listener that forwards only the reason code to onAdEventListener. refreshAdView swaps in
 * a view built by the AdViewProvider. destroy detaches the listeners from every held ad,
 * unregisters their views and drops the list.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.logging.Logger;
import app.util.CollectionUtils;
import com.xiaomi.miglobaladsdk.internal.AdViewProvider;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdView extends FrameLayout {
    private IOnAdEventListener onAdEventListener;
    private IOnAdRefreshListener onAdRefreshListener;
    /**
     * Ads currently tied to this view; destroy releases them and sets the list to null.
     */
    private List<INativeAd> nativeAds = new ArrayList();
    private AdViewProvider viewProvider;

    public interface IOnAdEventListener {
        void onAdDisliked(int i);
    }

    public interface IOnAdRefreshListener {
        void OnOptimalAdComing();
    }

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void destroy() {
        Logger.debug("AdView", "destroy");
        if (this.onAdEventListener != null) {
            this.onAdEventListener = null;
        }
        if (!CollectionUtils.isEmpty(this.nativeAds)) {
            for (INativeAd nativeAd : this.nativeAds) {
                releaseAd(nativeAd);
            }
        }
        this.nativeAds = null;
    }

    /**
     * Forwards to the refresh listener if one is set; otherwise the notice is dropped.
     */
    public void onOptimalAdComing() {
        IOnAdRefreshListener iOnAdRefreshListener = this.onAdRefreshListener;
        if (iOnAdRefreshListener != null) {
            iOnAdRefreshListener.OnOptimalAdComing();
        }
    }

    public void refreshAdView() {
        // Requires setNativeMangerInternal to have supplied a provider first.
        View adDisplayView = this.viewProvider.createView(this);
        // Only replaces existing content: if the view has no children yet, or the provider returns
        // null, nothing changes.
        if (adDisplayView != null && getChildCount() > 0) {
            removeAllViews();
            addView(adDisplayView);
        }
    }

    public void setNative(INativeAd nativeAd) {
        if (nativeAd != null) {
            this.nativeAds.add(nativeAd);
            // The listener reads this view's onAdEventListener at dislike time, so a listener set
            // later still receives the event; the ad itself is not passed on.
            nativeAd.setOnAdDislikedListener(new INativeAd.IOnAdDislikedListener() {
                @Override
                public void onAdDisliked(INativeAd nativeAd2, int i) {
                    if (AdView.this.onAdEventListener != null) {
                        AdView.this.onAdEventListener.onAdDisliked(i);
                    }
                }
            });
        }
    }

    /**
     * Does the same registration as setNative for a batch; an empty list adds nothing.
     */
    void addAds(List<INativeAd> nativeAds) {
        if (!CollectionUtils.isEmpty(nativeAds)) {
            this.nativeAds.addAll(nativeAds);
            for (INativeAd nativeAd : nativeAds) {
                nativeAd.setOnAdDislikedListener(new INativeAd.IOnAdDislikedListener() {
                    @Override
                    public void onAdDisliked(INativeAd nativeAd2, int i) {
                        if (AdView.this.onAdEventListener != null) {
                            AdView.this.onAdEventListener.onAdDisliked(i);
                        }
                    }
                });
            }
        }
    }

    /**
     * Detaches all seven listener slots, whether set here or elsewhere, then unregisters the ad's
     * view.
     */
    private void releaseAd(INativeAd nativeAd) {
        nativeAd.setAdOnClickListener(null);
        nativeAd.setBannerClosedListener(null);
        nativeAd.setImpressionListener(null);
        nativeAd.setOnAdDislikedListener(null);
        nativeAd.setOnAdCompletedListener(null);
        nativeAd.setOnAdRewardedListener(null);
        nativeAd.setOnAdDismissedListener(null);
        nativeAd.unregisterView();
    }

    public void setNativeMangerInternal(AdViewProvider provider) {
        this.viewProvider = provider;
    }

    public void setOnAdEventListener(IOnAdEventListener listener) {
        this.onAdEventListener = listener;
    }

    public void setOnAdRefreshListener(IOnAdRefreshListener listener) {
        this.onAdRefreshListener = listener;
    }
}
