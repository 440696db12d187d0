// Stand-in for the ad-network client behind the story ads (native and banner recommendation ads
// requested from the ad server for a screen): no ad service is reachable here, so every request
// answers no fill through the listener's onAdFailed.
package com.lorlemex.keyboard.storyOfTheDay.ads.helper;

import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd;
import com.lorlemex.keyboard.util.BobbleConstants;

import java.util.UUID;

import ads.listeners.AdListener;

public class AdManager {
    private AdListener listener;
    private String fromScreen;
    private final String nativeUUID = UUID.randomUUID().toString();
    private final String bannerUUID = UUID.randomUUID().toString();
    private boolean nativeDisplayedAdEventSent;
    private boolean bannerDisplayedAdEventSent;

    public void setFromScreen(String fromScreen) {
        this.fromScreen = fromScreen;
    }

    public void initAds(int categoryId, String screenName, String subScreenName, String searchKeyword,
                        BobbleConstants.LOCATION location, AdListener listener,
                        boolean nativeAd, boolean bannerAd, boolean interstitialAd) {
        this.listener = listener;
        if (listener != null) {
            listener.onAdFailed(this, BobbleConstants.AD_TYPES.NATIVE);
        }
    }

    public BobbleConstants.AD_DISTRIBUTORS getAdsNativeDistributorType() {
        return BobbleConstants.AD_DISTRIBUTORS.NONE;
    }

    public NativeRecommendationAd getBobbleNativeAd() {
        return null;
    }

    public NativeRecommendationAd getBobbleBannerAd() {
        return null;
    }

    public String getNativeUUID() {
        return nativeUUID;
    }

    public String getBannerUUID() {
        return bannerUUID;
    }

    public boolean isNativeDisplayedAdEventSent() {
        return nativeDisplayedAdEventSent;
    }

    public boolean isBannerDisplayedAdEventSent() {
        return bannerDisplayedAdEventSent;
    }

    /** Marks the display event of the ad type as sent; there is no ad server to report to. */
    public void setUpAdsEvents(String distributor, String adType, String uuid, String title,
                               BobbleConstants.MONETIZATION_EVENT_STATUS status, String previewResourceType,
                               String recommendationIdentifier, String localRecommendationIdentifier,
                               String source, String... extra) {
        if (status == BobbleConstants.MONETIZATION_EVENT_STATUS.DISPLAYED) {
            if ("native".equals(adType)) nativeDisplayedAdEventSent = true;
            if ("banner".equals(adType)) bannerDisplayedAdEventSent = true;
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void destroy() {
        listener = null;
    }
}
