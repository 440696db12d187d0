/*
 * Callback that receives a native recommendation ad once it has loaded.
 */
package ads.listeners;

import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd;

public interface NativeAdListener {
    void onRecommendationAdLoaded(NativeRecommendationAd recommendationAd);
}
