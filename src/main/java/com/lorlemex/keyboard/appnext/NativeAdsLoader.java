/*
 * Requests native ads through the Appnext AdLoader for three uses: the emoji bar, a single
 * category, and package-based suggestions. It relays each loaded ad, impression, click and error
 * to a caller-supplied interface that it holds only weakly. Each request method builds a fresh
 * listener and stores the request identifier and placement on it. It then logs the request with
 * AdEventTracker and only after that passes the listener to AdLoader. Both listener classes share
 * apiRequestIdList, so the load event is logged once per request identifier however many ads
 * arrive.
 */
package com.lorlemex.keyboard.appnext;

import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AdPlacementIds;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.AdsFeatureFlags;

import analytics.AdEventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import utils.AppLogger;
import utils.PostbackHelper;

public class NativeAdsLoader {

    private static final String TAG = "NativeAdsLoader";

    /**
     * Receives emoji-bar results, one onAdsLoadedForEmojiBar call per loaded ad, each carrying the
     * caller's identifier and the ad cap that was passed to AdLoader.
     */
    public interface AppNextLoaderAdsForEmojiRowInterface {
        void onAdsLoadedForEmojiBar(NativeAd ad, String identifier, int adCount);

        void onAdsDisplayedForEmojiBar(NativeAd ad);

        void onError(String categoryName, NativeAd ad, AppnextError error);
    }

    public interface AppNextBannerAdsInterface {
        void onBannerAdsLoad(BannerView bannerView);

        void onBannerAdsFail();
    }

    /**
     * Receives category and suggestion results; categoryName is the requested category, or an
     * empty string for the suggestion request, and receivers branch on that.
     */
    public interface AppNextLoaderAdsInterface {
        void onAdsLoaded(String categoryName, NativeAd ad, String apiRequestIdentifier);

        void adImpression(String categoryName, NativeAd ad);

        void onError(String categoryName, NativeAd ad, AppnextError error);
    }

    /**
     * Weak so a pending request does not keep the receiver reachable; replaced by
     * getCategoryAdList and getSuggestedList, and read on every
     * CategoryAndSuggestedAdsListenerImpl callback, which skips delivery once it is cleared.
     */
    private WeakReference<AppNextLoaderAdsInterface> mAppNextLoaderAdsInterface;
    private EmojiBarNativeAdListenerImpl mEmojiBarNativeAdListenerImpl;
    private BannerView mAppNextBannerAd;
    private CategoryAndSuggestedAdsListenerImpl mCategoryAndSuggestedAdsListener;
    /**
     * Identifiers whose load event was already logged; e.g. five ads arriving for one request give
     * one logAdLoaded call but five forwarded ads.
     */
    private ArrayList<String> apiRequestIdList = new ArrayList<>();

    /**
     * Clearing the list first lets a reused caller identifier be logged as loaded again. Placement
     * and ad cap come from the suggestion settings when suggestion mode is on, otherwise from the
     * home settings. When ads are disabled nothing is requested, and exceptions are only printed.
     */
    public void getAdsForEmojiView(String currentPackageName, AppNextLoaderAdsForEmojiRowInterface appNextLoaderAdsForEmojiRowInterface, String identifier) {
        try {
            apiRequestIdList.clear();
            mEmojiBarNativeAdListenerImpl = new EmojiBarNativeAdListenerImpl();
            mEmojiBarNativeAdListenerImpl.setData(appNextLoaderAdsForEmojiRowInterface);
            if (AdsFeatureFlags.getInstance().isAdsEnabled()) {
                boolean suggestionMode = AdsFeatureFlags.getInstance().isSuggestionEnabled();
                String placementId = suggestionMode ?
                        AdPlacementIds.getInstance().getSuggestionEmojiPlacementId() :
                        AdPlacementIds.getInstance().getHomePlacementId();
                int maxAds = suggestionMode ? AdPrefs.getInstance().getSuggestionMaxAds() : AdPrefs.getInstance().getHomeMaxAds();
                AdEventTracker.logAdRequest(AdEventTracker.SOURCE_HOME, "",
                        placementId, identifier, "kb_home");
                // Must come before the AdLoader call so callbacks already see the identifier,
                // placement and cap.
                mEmojiBarNativeAdListenerImpl.setApiRequestIdentifier(identifier, placementId, maxAds);
                AdLoader.getAdsByPackage(BobbleApp.getInstance().getAppContext(), placementId, currentPackageName,
                        new NativeAdRequest()
                                .setSpecificCategories("all")
                                .setPostback(PostbackHelper.postbackFactory.create(currentPackageName)),
                        mEmojiBarNativeAdListenerImpl, maxAds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setData must run before any callback, because every callback dereferences the weak reference
     * it creates.
     */
    private class EmojiBarNativeAdListenerImpl extends NativeAdListener {
        private WeakReference<AppNextLoaderAdsForEmojiRowInterface> mEmojiAppNextLoaderAdsInterface;
        private String apiRequestIdentifier;
        private int mMaxNumberOfAds;
        private String mPlacementId;


        public void setData(AppNextLoaderAdsForEmojiRowInterface appNextLoaderAdsForEmojiRowInterface) {
            mEmojiAppNextLoaderAdsInterface = new WeakReference<>(appNextLoaderAdsForEmojiRowInterface);
        }

        public void setApiRequestIdentifier(String identifier, String placementId, int maxNumberOfAds) {
            apiRequestIdentifier = identifier;
            mPlacementId = placementId;
            mMaxNumberOfAds = maxNumberOfAds;
        }

        @Override
        public void onAdLoaded(NativeAd ad, AppnextAdCreativeType adCreativeType) {
            super.onAdLoaded(ad, adCreativeType);

            // Later ads for the same request skip this log but are still forwarded below.
            if (!apiRequestIdList.contains(apiRequestIdentifier)) {
                AdEventTracker.logAdLoaded(apiRequestIdentifier, "kb_home", "", AdEventTracker.SOURCE_HOME, mPlacementId);
                apiRequestIdList.add(apiRequestIdentifier);
            }

            AppNextLoaderAdsForEmojiRowInterface emojiAppNextLoaderAdsInterface = mEmojiAppNextLoaderAdsInterface.get();
            if (emojiAppNextLoaderAdsInterface != null) {
                AppLogger.log("NativeAdsLoader", "EmojiBarNativeAdListenerImpl LOAD " + ad.getAppPackageName());
                emojiAppNextLoaderAdsInterface.onAdsLoadedForEmojiBar(ad, apiRequestIdentifier, mMaxNumberOfAds);
            }
        }

        @Override
        public void onError(NativeAd ad, AppnextError error) {

            // Logged before super and even when the receiver is gone; receivers get an empty
            // category name because this request has none.
            AdEventTracker.logAdError(apiRequestIdentifier, error.getErrorMessage(), "kb_home");

            super.onError(ad, error);
            AppNextLoaderAdsForEmojiRowInterface emojiAppNextLoaderAdsInterface = mEmojiAppNextLoaderAdsInterface.get();

            if (emojiAppNextLoaderAdsInterface != null) {
                emojiAppNextLoaderAdsInterface.onError("", ad, error);
            }
        }


        @Override
        public void onAdClicked(NativeAd ad) {
            super.onAdClicked(ad);
            AppLogger.log("NativeAdsLoader", "EmojiBarNativeAdListenerImpl clicked " + ad.getAppPackageName());

            // Source and screen names follow the suggestion mode at click time, not the mode that
            // was used when the request was made.
            AdEventTracker.logEmojiAdClicked(ad.getAppPackageName(), ad.getCategories(),
                    !AdEventTracker.isSuggestionMode() ? AdEventTracker.SOURCE_HOME : AdEventTracker.SOURCE_SUGGESTION,
                    "",
                    mPlacementId, apiRequestIdentifier,
                    !AdEventTracker.isSuggestionMode() ? "kb_home" : "kb_suggestion_ads");
        }

        @Override
        public void adImpression(NativeAd ad) {
            super.adImpression(ad);
            AppLogger.log("NativeAdsLoader", "EmojiBarNativeAdListenerImpl  ---> impression " + ad.getAdTitle());

            // Only the home branch uses the emoji-specific impression log.
            if (AdEventTracker.isSuggestionMode()) {
                AdEventTracker.logAdImpression(ad.getAppPackageName(), ad.getCategories(),
                        AdEventTracker.SOURCE_SUGGESTION,
                        "",
                        mPlacementId, apiRequestIdentifier);
            } else {
                AdEventTracker.logEmojiAdImpression(ad.getAppPackageName(), ad.getCategories(), AdEventTracker.SOURCE_HOME,
                        mPlacementId, apiRequestIdentifier);
            }

            AppNextLoaderAdsForEmojiRowInterface emojiAppNextLoaderAdsInterface = mEmojiAppNextLoaderAdsInterface.get();
            if (emojiAppNextLoaderAdsInterface != null) {
                emojiAppNextLoaderAdsInterface.onAdsDisplayedForEmojiBar(ad);
            }
        }
    }

    /**
     * Serves one category request, or the suggestion request when categoryName is empty; the empty
     * name picks the suggestion placement in every log call. It reports to the outer
     * mAppNextLoaderAdsInterface, so it reaches whichever receiver the latest request method on
     * this loader set.
     */
    public class CategoryAndSuggestedAdsListenerImpl extends NativeAdListener {

        private String mCategoryName;

        private String apiRequestIdentifier;

        public CategoryAndSuggestedAdsListenerImpl(String categoryName) {
            mCategoryName = categoryName;
        }

        @Override
        public void onAdLoaded(NativeAd ad, AppnextAdCreativeType adCreativeType) {
            super.onAdLoaded(ad, adCreativeType);

            // E.g. category "games" logs under the category placement, and "" logs under the
            // suggestion placement.
            if (!apiRequestIdList.contains(apiRequestIdentifier)) {
                AdEventTracker.logAdLoaded(apiRequestIdentifier, "kb_suggestion_ads", mCategoryName,
                        AdEventTracker.SOURCE_CATEGORY, mCategoryName.isEmpty() ?
                                AdPlacementIds.getInstance().getSuggestionPlacementId() :
                                AdPlacementIds.getInstance().getCategoryPlacementId());
                apiRequestIdList.add(apiRequestIdentifier);
            }

            AppNextLoaderAdsInterface appNextInterface = mAppNextLoaderAdsInterface.get();

            if (appNextInterface != null) {
                appNextInterface.onAdsLoaded(mCategoryName, ad, apiRequestIdentifier);
                AppLogger.log("NativeAdsLoader", "CategoryAndSuggestedAdsListenerImpl loaded" + mCategoryName);
            }


        }

        @Override
        public void onError(NativeAd ad, AppnextError error) {

            AdEventTracker.logAdError(apiRequestIdentifier, error.getErrorMessage(), "kb_suggestion_ads");

            super.onError(ad, error);
            AppNextLoaderAdsInterface appNextInterface = mAppNextLoaderAdsInterface.get();

            if (appNextInterface != null) {
                appNextInterface.onError(mCategoryName, ad, error);
                AppLogger.log("NativeAdsLoader", "CategoryAndSuggestedAdsListenerImpl err" + mCategoryName);
            }

        }

        @Override
        public void onAdClicked(NativeAd ad) {
            super.onAdClicked(ad);

            AdEventTracker.logAdClicked(ad.getAppPackageName(), ad.getCategories(), AdEventTracker.SOURCE_CATEGORY,
                    mCategoryName, mCategoryName.isEmpty() ?
                            AdPlacementIds.getInstance().getSuggestionPlacementId() :
                            AdPlacementIds.getInstance().getCategoryPlacementId(),
                    apiRequestIdentifier);
        }

        @Override
        public void adImpression(NativeAd ad) {
            super.adImpression(ad);
            AppNextLoaderAdsInterface appNextInterface = mAppNextLoaderAdsInterface.get();
            // Unlike clicks, impressions are logged only while the receiver is reachable.
            if (appNextInterface != null) {
                appNextInterface.adImpression(mCategoryName, ad);

                AdEventTracker.logAdImpression(ad.getAppPackageName(), ad.getCategories(), AdEventTracker.SOURCE_CATEGORY,
                        mCategoryName, mCategoryName.isEmpty() ?
                                AdPlacementIds.getInstance().getSuggestionPlacementId() :
                                AdPlacementIds.getInstance().getCategoryPlacementId(),
                        apiRequestIdentifier);

                AppLogger.log("NativeAdsLoader", "CategoryAndSuggestedAdsListenerImpl impression :--"
                        + ad.getCategories() + "--> " + ad.getAdTitle());
            }
        }

        /**
         * Must be set before the load starts; callbacks log with it and pass it to onAdsLoaded.
         */
        public void setApiRequestIdentifier(String apiRequestIdentifier) {
            this.apiRequestIdentifier = apiRequestIdentifier;
        }
    }


    /**
     * Replaces this loader's receiver and listener, so a loader serves one category at a time.
     * Each call tags its request with a fresh UUID. When ads are disabled, nothing is logged or
     * requested.
     */
    public void getCategoryAdList(AppNextLoaderAdsInterface appNextInterface,
                                  String category, int count, String currentPackageName) {
        mAppNextLoaderAdsInterface = new WeakReference<>(appNextInterface);

        mCategoryAndSuggestedAdsListener = new CategoryAndSuggestedAdsListenerImpl(category);
        if (AdsFeatureFlags.getInstance().isAdsEnabled()) {

            String identifier = "" + UUID.randomUUID();
            mCategoryAndSuggestedAdsListener.setApiRequestIdentifier(identifier);
            AdEventTracker.logAdRequest(AdEventTracker.SOURCE_CATEGORY, category,
                    AdPlacementIds.getInstance().getCategoryPlacementId(),
                    identifier, "kb_suggestion_ads");
            AdLoader.load(BobbleApp.getInstance().getApplicationContext(),
                    AdPlacementIds.getInstance().getCategoryPlacementId(),
                    new NativeAdRequest()
                            .setSpecificCategories(category)
                            .setPostback(PostbackHelper.postbackFactory.create(currentPackageName)),
                    mCategoryAndSuggestedAdsListener, count);
        }
    }

    /**
     * The empty category name marks the results as suggestions. The count passed comes from
     * getSuggestionAdCount, the same number RecommendedAppView waits for. The identifier is
     * assigned even when ads are disabled.
     */
    public void getSuggestedList(String currentPackageName, AppNextLoaderAdsInterface appNextInterface) {
        mAppNextLoaderAdsInterface = new WeakReference<>(appNextInterface);
        mCategoryAndSuggestedAdsListener = new CategoryAndSuggestedAdsListenerImpl("");
        String identifier = "" + UUID.randomUUID();
        mCategoryAndSuggestedAdsListener.setApiRequestIdentifier(identifier);
        if (AdsFeatureFlags.getInstance().isAdsEnabled()) {

            AdEventTracker.logAdRequest(AdEventTracker.SOURCE_CATEGORY, "",
                    AdPlacementIds.getInstance().getSuggestionPlacementId(),
                    identifier, "kb_suggestion_ads");

            AdLoader.getAdsByPackage(BobbleApp.getInstance().getApplicationContext(),
                    AdPlacementIds.getInstance().getSuggestionPlacementId(),
                    currentPackageName,
                    new NativeAdRequest()
                            .setCategories("")
                            .setPostback(PostbackHelper.postbackFactory.create(currentPackageName)),
                    mCategoryAndSuggestedAdsListener,
                    AdPrefs.getInstance().getSuggestionAdCount());
        }
    }

    /**
     * The weak receiver reference is not cleared here.
     */
    public void selfDestroy() {
        mEmojiBarNativeAdListenerImpl = null;
        mAppNextBannerAd = null;
        mCategoryAndSuggestedAdsListener = null;
        apiRequestIdList.clear();
    }
}
