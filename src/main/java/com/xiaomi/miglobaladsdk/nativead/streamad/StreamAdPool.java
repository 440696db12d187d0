/*
 * Keeps a preloaded native ad ready for a stream, loading through a NativeAdManager and retrying
 * failures with growing delays. replenishCache starts a load only when nothing is loading and the
 * cache is empty. The manager listener then either adds the first ad whose title is not a recent
 * repeat, or posts retryRunnable on the handler, which calls replenishCache again. retryCount and
 * loading are shared between these callbacks and the retry runnable, and view types and renderers
 * come from the AdRendererRegistry.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.os.Handler;

import app.logging.Logger;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@Deprecated
public class StreamAdPool {
    // Delays in milliseconds before each retry after a failed load
    static final int[] retryIntervals = {1000, 3000, 5000, 25000, 60000, 300000};
    private AdDislikedListener adDislikedListener;
    /**
     * True while a load is outstanding, which stops replenishCache from starting a second one.
     */
    boolean loading;
    private NativeAdManager nativeAdManager;
    boolean retryScheduled;
    int retryCount = 0;
    /**
     * Number of recent titles remembered for repeat checks; 1 or less turns the check off.
     */
    private int allowAdRepeatInterval = 0;
    /**
     * Titles of recently accepted ads, oldest first, used by isRepetitive.
     */
    private Queue<String> adTitleQueue = new LinkedList();
    private final List<INativeAd> cache;
    private AdsAvailableListener adsAvailableListener;
    private final Handler handler;
    private final NativeAdManager.NativeAdManagerListener nativeAdManagerListener;
    private final AdRendererRegistry rendererRegistry;
    private final Runnable retryRunnable;

    interface AdsAvailableListener {
        void onAdsAvailable();
    }

    StreamAdPool() {
        this(new ArrayList(1), new Handler(), new AdRendererRegistry());
    }

    void resetRetryCount() {
        this.retryCount = 0;
    }

    public AdRenderer getAdRendererForViewType(int viewType) {
        return this.rendererRegistry.getAdRendererForViewType(viewType);
    }

    public int getViewTypeForAd(INativeAd ad) {
        return this.rendererRegistry.getViewTypeForAd(ad);
    }

    public void setAllowAdRepeatInterval(int allowAdRepeatInterval) {
        this.allowAdRepeatInterval = allowAdRepeatInterval;
        Logger.debug("StreamAd_StreamAdPool", "isRepetitive: set mAllowAdRepeatInterval=" + this.allowAdRepeatInterval);
    }

    StreamAdPool(List<INativeAd> cache, Handler handler, AdRendererRegistry rendererRegistry) {
        this.cache = cache;
        this.handler = handler;
        this.retryRunnable = new Runnable() {
            @Override
            public void run() {
                StreamAdPool.this.retryScheduled = false;
                StreamAdPool.this.replenishCache();
            }
        };
        this.rendererRegistry = rendererRegistry;
        this.nativeAdManagerListener = new NativeAdManager.NativeAdManagerListener() {
            @Override
            public void adDisliked(INativeAd nativeAd, int reason) {
                if (StreamAdPool.this.adDislikedListener != null) {
                    StreamAdPool.this.adDislikedListener.onAdDisliked(nativeAd, reason);
                }
            }

            @Override
            public void adImpression(INativeAd nativeAd) {
            }

            @Override
            public void adClicked(INativeAd nativeAd) {
            }

            @Override
            public void adFailedToLoad(int errorCode) {
                Logger.info("StreamAd_StreamAdPool", "onAdFailedToLoad errorCode: " + errorCode);
                StreamAdPool.this.loading = false;
                // Once all six delays have been used, the count resets and no retry is posted, so
                // loading stops until something calls replenishCache again. For example, the
                // seventh failure in a row finds retryCount at 6 and gives up.
                if (StreamAdPool.this.retryCount >= StreamAdPool.retryIntervals.length) {
                    StreamAdPool.this.resetRetryCount();
                    return;
                }
                // The count is advanced before the delay is read, so the first failure moves
                // retryCount from 0 to 1 and waits 1000 ms.
                StreamAdPool.this.advanceRetry();
                StreamAdPool.this.retryScheduled = true;
                StreamAdPool.this.handler.postDelayed(StreamAdPool.this.retryRunnable, StreamAdPool.this.getRetryDelay());
            }

            @Override
            public void adLoaded() {
                if (StreamAdPool.this.nativeAdManager == null) {
                    return;
                }
                StreamAdPool.this.loading = false;
                StreamAdPool.this.resetRetryCount();
                INativeAd ad = StreamAdPool.this.nativeAdManager.getAd();
                // Take the first loaded ad that is not a repeat of a recent one
                while (ad != null) {
                    Logger.info("StreamAd_StreamAdPool", "onAdLoaded & getAd(): " + ad + ", " + ad.getAdTitle());
                    if (!StreamAdPool.this.isRepetitive(ad)) {
                        StreamAdPool.this.cache.add(ad);
                        Logger.info("StreamAd_StreamAdPool", "onAdLoaded & not Repetitive: " + ad.getAdTypeName() + ", " + ad.getAdTitle());
                        break;
                    }
                    // A repeat is discarded and the next ad from the manager is tried; if the
                    // manager runs out, nothing is cached.
                    ad = StreamAdPool.this.nativeAdManager.getAd();
                }
                // Fires only when the cache holds exactly one ad after this step.
                if (StreamAdPool.this.cache.size() == 1 && StreamAdPool.this.adsAvailableListener != null) {
                    StreamAdPool.this.adsAvailableListener.onAdsAvailable();
                }
                // replenishCache does nothing while the cache is non-empty, so this starts another
                // load only when every ad was a repeat.
                StreamAdPool.this.replenishCache();
            }
        };
        resetRetryCount();
    }

    boolean isRepetitive(INativeAd ad) {
        if (this.allowAdRepeatInterval <= 1) {
            Logger.debug("StreamAd_StreamAdPool", "isRepetitive: allow Repetitive, always return false!");
            return false;
        }
        String adTitle = ad.getAdTitle();
        // While the check is on, ads without a title always count as repeats, so they are never
        // cached.
        if (adTitle == null) {
            Logger.debug("StreamAd_StreamAdPool", "isRepetitive: adTitle is null!");
            return true;
        } else if (this.adTitleQueue.size() == 0) {
            Logger.debug("StreamAd_StreamAdPool", "isRepetitive: mAdTitleQueue.size() == 0, return false.");
            this.adTitleQueue.offer(adTitle);
            return false;
        } else {
            // The oldest title is dropped before the comparison, even if the ad then proves to be
            // a repeat. With an interval of 3 and a queue of [A, B, C], a new A drops A and is
            // accepted, leaving [B, C, A]. A new B instead drops A, matches B and is rejected,
            // leaving [B, C].
            if (this.adTitleQueue.size() >= this.allowAdRepeatInterval) {
                Logger.debug("StreamAd_StreamAdPool", "isRepetitive: mAdTitleQueue.size() == mAllowAdRepeatInterval, poll it!");
                this.adTitleQueue.poll();
            }
            boolean flag = isRepetitiveInternal(ad);
            if (!flag) {
                this.adTitleQueue.offer(adTitle);
                return false;
            }
            return true;
        }
    }

    boolean isRepetitiveInternal(INativeAd ad) {
        String adTitle = ad.getAdTitle();
        for (String queuedTitle : this.adTitleQueue) {
            Logger.debug("StreamAd_StreamAdPool", "isRepetitiveInternal: comparing with adTitle=" + queuedTitle);
            if (adTitle.equals(queuedTitle)) {
                Logger.debug("StreamAd_StreamAdPool", "isRepetitiveInternal: already has an ad with the same title, return true.");
                return true;
            }
        }
        Logger.debug("StreamAd_StreamAdPool", "isRepetitiveInternal: there are no identical ad, return false");
        return false;
    }

    void advanceRetry() {
        // Caps retryCount at the number of delays, so getRetryDelay never indexes past the array.
        int i = this.retryCount;
        int[] iArr = retryIntervals;
        if (i < iArr.length) {
            this.retryCount = i + 1;
        }
    }

    void replenishCache() {
        // Needs a manager, no load in flight and an empty cache; otherwise the call does nothing.
        if (!this.loading && this.nativeAdManager != null && this.cache.size() < 1) {
            this.loading = true;
            Logger.info("StreamAd_StreamAdPool", "------------------------------------------------------------------------");
            Logger.info("StreamAd_StreamAdPool", "replenishCache: CurrentRetries=" + this.retryCount + ", RetryTime=" + getRetryDelay());
            this.nativeAdManager.loadAd();
        }
    }

    int getRetryDelay() {
        int i = this.retryCount;
        int[] iArr = retryIntervals;
        // Clamps an out-of-range count. A count of 0 means no retry has been scheduled and yields
        // 0 ms.
        if (i > iArr.length) {
            this.retryCount = iArr.length;
        }
        int index = this.retryCount;
        if (index == 0) {
            return 0;
        }
        return iArr[index - 1];
    }
}
