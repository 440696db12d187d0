/*
 * Serves story ads to the keyboard: list and single-ad fetches go through a StoryAdsApiCaller,
 * which is handed the current CalsaRenController, and views, shares and clicks are reported to an
 * event logger. Fetches get a controller only after INIT; before that and after DESTROY the caller
 * receives null. Viewed and clicked package names build up in the logger's sets. At DESTROY, if
 * nothing was clicked, the viewed set is passed to the loader's decayUnusedClusters before the
 * controller is shut down.
 */
package com.quadarix.smart_suggestions.domain

import kotlinx.coroutines.NonCancellable

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.story_ads.AdStoryType
import com.quadarix.bobblesdk.core.story_ads.AdsServiceInstanceCallbacks
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload
import com.quadarix.bobblesdk.core.story_ads.CalsaRenStoryInterface
import com.quadarix.bobblesdk.core.story_ads.StoryAdClickPayload
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger

import calsaren.EventLoggerFactory
import calsaren.SmartSuggestionAdLogger
import calsaren.SmartSuggestionLogger
import calsaren.openUrlWithPreferredApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The given scope is passed to the controller for both of its scope arguments, and it also runs
 * the onAppClicked coroutines launched here.
 */
class StoryAdsSource(private val scope: CoroutineScope): CalsaRenStoryInterface {

    /**
     * Null until INIT and again after DESTROY, so every use goes through a safe call and quietly
     * does nothing while it is null.
     */
    private var adManager: CalsaRenController? = null
    /**
     * The clickedAds and viewedAds sets are filled only when the logger's runtime type is
     * SmartSuggestionLogger or SmartSuggestionAdLogger, but DESTROY reads them through the
     * interface.
     */
    private val eventLogger: SmartSuggestionEventLogger = EventLoggerFactory.createEventLogger("stories")
    /**
     * Kept as a var so DESTROY can swap in a new caller after cancelling the old one.
     */
    private var apiCaller = StoryAdsApiCaller()

    override suspend fun getAdsStoryIds(adStoryType: AdStoryType): List<SmartSuggestionStoryResponsePayload> {
        return apiCaller.parseAdsApiResponse(adManager, adStoryType)
    }

    override suspend fun getAdsStoryForId(adStoryType: AdStoryType, adId: Int, deepLinkSource: String): SmartSuggestionStoryResponsePayload? {
        // The arguments are reordered here: adId goes first, and deepLinkSource goes last.
        return apiCaller.getAdById(adId, adStoryType, adManager, deepLinkSource)
    }

    override fun invoke(callback: AdsServiceInstanceCallbacks) {
        when (callback) {
            AdsServiceInstanceCallbacks.INIT -> {
                // The null check means a second INIT without a DESTROY in between keeps the
                // existing controller instead of building another.
                if (adManager == null) {
                    adManager = CalsaRenController(BobbleCoreSDK.applicationContext, scope, scope)
                    adManager?.init()
                }
            }
            AdsServiceInstanceCallbacks.DESTROY -> {
                // No ad was clicked: let the loader decay the ads that were only viewed
                if (eventLogger.clickedAds.isEmpty()){
                    adManager?.adsLoader?.decayUnusedClusters(eventLogger.viewedAds)
                }
                // The loader is told the keyboard closed while the controller still exists;
                // destroy comes after it.
                adManager?.onKeyboardClosed()
                adManager?.destroy()
                // Clearing the reference lets a later INIT build a fresh controller; until then
                // the API calls receive null. The cancelled caller is replaced, as its scope is
                // never recreated, so ad sources built after a later INIT can run.
                adManager = null
                apiCaller.onDestroy()
                apiCaller = StoryAdsApiCaller()
            }
            else -> {}
        }
    }

    override fun onStoryViewed(payload: SmartSuggestionStoryResponsePayload) {
        payload?.let { trackStoryAdView(it) }
    }

    override fun storyAdShareButtonClicked(payload: SmartSuggestionStoryResponsePayload) {
        // A share-button tap is logged as a share with no target and isBobbleOpenQuiet false, and it
        // also reports the app click.
        payload?.let { storyAdShared(it, null, false)
            // The app click runs later on the keyboard scope, and adManager is read only when the
            // coroutine runs, so a DESTROY before then turns it into a no-op.
            scope.launch {
                adManager?.adsLoader?.onAppClicked(it.packageName)
            }
        }
    }

    override fun storyAdShared(
        payload: SmartSuggestionStoryResponsePayload,
        shareTarget: String?,
        isBobbleOpenQuiet: Boolean
    ) {
        payload?.let {
            (eventLogger as? SmartSuggestionLogger)?.clickedAds?.add(it.packageName)
            (eventLogger as? SmartSuggestionAdLogger)?.clickedAds?.add(it.packageName)
            // Empty package name, category, domain and revenue model are sent as null, while the
            // other fields are passed as they are; for example, adCategory "" is logged as null.
            eventLogger.logStoryAdShared(
            it.storyId,
            it.adPackageName.ifEmpty { null },
            it.adCategory.ifEmpty { null },
            it.adProvider,
            it.internalAdId,
            it.adPartner,
            it.domainName.ifEmpty { null },
            it.revenueModel.ifEmpty { null },
            it.placementId,
            it.adIdentifierId,
            it.deepLinkSource,
            isBobbleOpenQuiet,
            shareTarget
        )}
    }

    override fun storyAdClick(storyAdClickPayload: StoryAdClickPayload) {
        // A null deep link becomes "", so both null and empty take the click-URL branch below.
        val deeplinkUrl = storyAdClickPayload.deepLinkUrl ?: ""
        scope.launch {
            storyAdClickPayload.smartSuggestionStoryResponsePayload?.let { payload ->
                payload.packageName?.let {
                    adManager?.adsLoader?.onAppClicked(it)
                }
            }
        }
        storyAdClickPayload.smartSuggestionStoryResponsePayload?.let { payload ->
            trackStoryAdClick(payload)
        }
        if (deeplinkUrl.isNotEmpty()) {
            val sdk = BobbleCoreSDK
            // If the app controller returns no prefetch interface, the safe call below skips it
            // and no link is opened.
            val deeplinkPrefetchInterface = sdk.appController.getDeeplinkPrefetchInterface()
            // This runs on the SDK's application scope rather than the keyboard scope, and
            // NonCancellable stops cancellation from interrupting openDeepLink once it has
            // started.
            sdk.applicationScope.launch {
                withContext(NonCancellable) {
                    deeplinkPrefetchInterface?.openDeepLink(
                        BobbleCoreSDK.applicationContext,
                        deeplinkUrl,
                        storyAdClickPayload.clickId,
                        DeepLinkHandleSource(
                            DeepLinkHandleSourceType.KEYBOARD,
                            DeepLinkSourcePlacement.SMART_SUGGESTION
                        )
                    )
                }
            }
        } else {
            // This fallback opens clickUrl with the payload's actionType; the actionType is null
            // when the click carries no payload.
            openUrlWithPreferredApp(
                null,
                storyAdClickPayload.smartSuggestionStoryResponsePayload?.actionType,
                storyAdClickPayload.clickUrl,
                "",
                BobbleCoreSDK.applicationContext,
                storyAdClickPayload.clickId
            )
        }
    }

    /**
     * Adding to clickedAds here means DESTROY will skip decayUnusedClusters for this session.
     */
    private fun trackStoryAdClick(payload: SmartSuggestionStoryResponsePayload) {
        (eventLogger as? SmartSuggestionLogger)?.clickedAds?.add(payload.packageName)
        (eventLogger as? SmartSuggestionAdLogger)?.clickedAds?.add(payload.packageName)
        // Unlike the share event, the click event also carries adIndex and the click trackers.
        eventLogger.logStoryAdClicked(
            payload.storyId,
            payload.adPackageName.ifEmpty { null },
            payload.adCategory.ifEmpty{ null },
            payload.adProvider,
            payload.internalAdId,
            payload.adIndex,
            payload.adPartner,
            payload.domainName.ifEmpty{ null },
            payload.revenueModel.ifEmpty { null },
            payload.placementId,
            payload.adIdentifierId,
            payload.clickTrackers,
            payload.deepLinkSource
        )
    }

    /**
     * Package names recorded here are the ones handed to decayUnusedClusters at DESTROY when no ad
     * was clicked.
     */
    private fun trackStoryAdView(payload: SmartSuggestionStoryResponsePayload) {
        (eventLogger as? SmartSuggestionLogger)?.viewedAds?.add(payload.packageName)
        (eventLogger as? SmartSuggestionAdLogger)?.viewedAds?.add(payload.packageName)
        // The view event carries impression trackers and no ad category, unlike the click event.
        eventLogger.logStoryAdViewed(
            payload.storyId,
            payload.adPackageName.ifEmpty { null },
            payload.adProvider,
            payload.internalAdId,
            payload.adIndex,
            payload.adPartner,
            payload.domainName.ifEmpty { null },
            payload.revenueModel.ifEmpty { null },
            payload.placementId,
            payload.adIdentifierId,
            payload.impressionTrackers,
            payload.deepLinkSource
        )
    }


}
