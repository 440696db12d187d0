/*
 * Fetches story ads and turns each one into a SmartSuggestionStoryResponsePayload. getAdById looks
 * up a single campaign ad through QuickSearchNetwork. parseAdsApiResponse first asks the placement
 * manager whether ads may be shown, then builds a SuggestionProvider.Config and lets
 * SmartAdProvider fill a set of suggestion items. Both paths keep only ad items that carry a
 * storyId. The class-level scope and the lazily built directAdsApiCaller are shared by every
 * parseAdsApiResponse call, and onDestroy cancels that scope once the owner is finished with it.
 */
package com.quadarix.smart_suggestions.domain

import placementconfig.PlacementIdProvider
import app.prefs.SmartSuggestionPrefs
import com.quadarix.bobblesdk.core.story_ads.AdStoryType
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload
import com.quadarix.smart_suggestions.data.networking.DirectAdsApiCaller
import com.quadarix.smart_suggestions.data.networking.QuickSearchNetwork
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import obmeren.SmartAdProvider
import obmeren.SuggestionProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import calsaren.resolveAppType
import java.util.UUID

class StoryAdsApiCaller {

    /**
     * Built on first use, then reused by every later SmartAdProvider this instance creates.
     */
    internal val directAdsApiCaller : DirectAdsApiCaller by lazy {
        DirectAdsApiCaller()
    }


    /**
     * MainScope uses a supervisor job on the main dispatcher, so one failing child does not cancel
     * the others. ExceptionLogger is registered under the CoroutineExceptionHandler key, so
     * uncaught child failures are logged instead of reaching the default handler.
     */
    val scope = MainScope() + ExceptionLogger(CoroutineExceptionHandler)

    suspend fun getAdById(adId : Int, adStoryType: AdStoryType, adServiceInstance : CalsaRenController?, deepLinkSource : String?): SmartSuggestionStoryResponsePayload? {
        val type = adStoryType
        // This is null when the controller or its placement manager is missing. In that case
        // first.toString() yields the text "null", and that text is what gets passed to
        // getPlacementId.
        val placementConfig = adServiceInstance?.placementManager?.let { it.getConfigSynchronous(adStoryType.placementKey, adStoryType.placementFieldType) }
        var placementName: String = placementConfig?.first.toString()
        placementName = PlacementIdProvider.getPlacementId(placementName)
        val appType = placementConfig?.second?.uiType
        // appType is null whenever placementConfig is null, and normalizeCardType receives it
        // unchanged.
        val normalizedAppType = QuickSearchNetwork.normalizeCardType(appType)

        // The preference picks which network variant to use, and an unset value counts as false.
        val result = QuickSearchNetwork.createNetwork(SmartSuggestionPrefs.enableV5AdsApi.getOnce() ?: false)
            .getCampaignAdById(adId, type.placementKey, placementName, false, normalizedAppType)
        // A failed request, an empty body or a missing ad all end the lookup with null.
        val ad = result.result.getOrNull()?.body()?.ad ?: return null
        val model = ad.let { BobbleAdItem(it, 0, placementName, "") }
        // An ad without a storyId cannot become a payload, because storyId is required as an Int.
        if(model == null || model.campaignAdModel.storyId == null) return null

        // The payload uses adIndex 0 because there is only one ad. Missing text fields become
        // empty strings and a missing actionType becomes "browser". A null internalAdId becomes
        // the text "null". Each call gets a fresh random adIdentifierId, so fetching the same ad
        // twice gives two different identifiers.
        return model.let { bobbleAdItem ->
            SmartSuggestionStoryResponsePayload(
                storyId = bobbleAdItem.campaignAdModel.storyId!!.toInt(),
                packageName = bobbleAdItem.packageName ?: "",
                adPackageName = bobbleAdItem.packageName ?: "",
                adCategory = bobbleAdItem.category ?: "",
                adProvider = bobbleAdItem.providerForEvent,
                internalAdId = bobbleAdItem.internalAdId?.toInt().toString(),
                adIndex = 0,
                adPartner = bobbleAdItem.partner ?: "",
                domainName = bobbleAdItem.domainName ?: "",
                revenueModel = bobbleAdItem.revenueModel ?: "",
                placementId = bobbleAdItem.placementId,
                adIdentifierId = UUID.randomUUID().toString(),
                impressionTrackers = bobbleAdItem.impressionTrackers,
                clickTrackers = bobbleAdItem.clickTrackers,
                deepLinkSource = deepLinkSource,
                actionType = bobbleAdItem.campaignAdModel.actionType ?: "browser",
                clickUrl = bobbleAdItem.campaignAdModel.clickURL,
                deepLink = bobbleAdItem.campaignAdModel.deeplink
            )
        }

    }

    /**
     * Cancelling the scope ends any coroutines started in it, including those SmartAdProvider
     * launched through it.
     */
    fun onDestroy(){
        scope.cancel()
    }

    suspend fun parseAdsApiResponse(adServiceInstance: CalsaRenController?, adStoryType: AdStoryType): List<SmartSuggestionStoryResponsePayload> {
        // The work runs on the Default dispatcher, off the main thread.
        return withContext(Dispatchers.Default) {

            val canShowAds = adServiceInstance?.placementManager?.canShowQuickSearchView(
                adStoryType.placementKey, adStoryType.placementFieldType, true, true
            )
            // A missing controller, or a null result from canShowQuickSearchView, means no ads for
            // this placement, so the method returns an empty list.
            if (adServiceInstance == null || canShowAds == null) {
                return@withContext emptyList()
            }

            // The language is fixed to "en". The placement name is the first value of the pair,
            // and the timeout and app type settings come from its second value.
            val config = SuggestionProvider.Config(
                packageName = adStoryType.placementKey,
                placementName = canShowAds.first,
                languageCode = "en",
                loaderTimeout = canShowAds.second.loaderTimeout,
                appType = resolveAppType(
                    canShowAds.second.appType,
                    adStoryType.placementKey
                ),
                appTypeRaw = canShowAds.second.appType,
                mediationAlgoSettings = canShowAds.second.mediationAlgoSettings,
                placementId = PlacementIdProvider.getPlacementId(canShowAds.first)
            )

            // The provider gets this instance's scope and the shared directAdsApiCaller, so its
            // work stops when onDestroy cancels the scope.
            val adApiCaller = SmartAdProvider(config, scope, null, adServiceInstance ,directAdsApiCaller, true)
            val fallbackData = adApiCaller.getFallbackData()
            // Filled in place by the ad source
            val adsData = ArraySet<SmartSuggestionItem>()
            // The fallback data from the previous step is handed in, and adsData is filled during
            // this call.
            adApiCaller.getNonTypingStateData(fallbackData, adsData, true)

            // The index i is counted after the storyId filter, so adIndex counts positions among
            // story ads only. For example, with items [A without a story, B, C] in iteration
            // order, B gets 0 and C gets 1.
            adsData.filterIsInstance<BobbleAdItem>().filter { it.campaignAdModel.storyId != null }
                .mapIndexed { i, bobbleAdItem -> bobbleAdItem.let { bobbleAdItem ->

                    if(bobbleAdItem.campaignAdModel.storyId == null) return@mapIndexed null
                    // deepLinkSource is left at its default here. toSet followed by toList drops
                    // any payload equal to one already kept.
                    SmartSuggestionStoryResponsePayload(
                        storyId = bobbleAdItem.campaignAdModel.storyId!!.toInt(),
                        packageName = bobbleAdItem.packageName ?: "",
                        adPackageName = bobbleAdItem.packageName ?: "",
                        adCategory = bobbleAdItem.category ?: "",
                        adProvider = bobbleAdItem.providerForEvent,
                        internalAdId = bobbleAdItem.internalAdId?.toInt().toString(),
                        adIndex = i,
                        adPartner = bobbleAdItem.partner ?: "",
                        domainName = bobbleAdItem.domainName ?: "",
                        revenueModel = bobbleAdItem.revenueModel ?: "",
                        placementId = bobbleAdItem.placementId,
                        adIdentifierId = UUID.randomUUID().toString(),
                        impressionTrackers = bobbleAdItem.impressionTrackers,
                        clickTrackers = bobbleAdItem.clickTrackers,
                        actionType = bobbleAdItem.campaignAdModel.actionType ?: "browser",
                        clickUrl = bobbleAdItem.campaignAdModel.clickURL,
                        deepLink = bobbleAdItem.campaignAdModel.deeplink
                    )
                } }.filterNotNull().toSet().toList()
        }
    }
}
