/*
 * Turns the Mi ad SDK's callback-based load into one suspending call. A backend kill switch and
 * network availability are checked first, and the coroutine fails with a Throwable if either is
 * off. Otherwise a request-initiated event is logged under a fresh request ID, a listener and load
 * config are set, and loadAd starts the request. The listener resumes with one NativeAdItem per
 * loaded ad or fails on a load error, logging either outcome under the same request ID.
 */
package app.nativeads

import analytics2.ErrorEventLogger
import android.content.Context
import com.lorlemex.keyboard.preferences.AdPrefs
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.calsaren.utility.CalsaRenEventUtils
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.NetworkUtils
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager
import kotlinx.coroutines.suspendCancellableCoroutine
import calsaren.EventLoggerFactory
import calsaren.SmartSuggestionAdLogger
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Loads Mi (Xiaomi) ads for a given placement key.
 */
object NativeAdLoader {
    /**
     * Suspends until the listener reports a load or a failure; cancelling the caller does not stop
     * the SDK request.
     */
    suspend fun fetchNativeAds(
        context: Context,
        placement: String,
        nativeAdSize: Int
    ): List<NativeAdItem> = suspendCancellableCoroutine { ctx ->
        val nativeAdManager = NativeAdManager(context, placement)
        // Both checks fail fast without ever calling loadAd, so no SDK request or analytics event
        // is made.
        if (!AiKillSwitchPrefs.getInstance().isMiAdsEnabled) {
            ctx.resumeWithException(Throwable("Mi Ads aren't enabled from backend"))
            return@suspendCancellableCoroutine
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ctx.resumeWithException(Throwable("no internet"))
            return@suspendCancellableCoroutine
        }
        // Links the initiation event to the result or failure events; each NativeAdItem still gets
        // its own new UUID from its default.
        val apiRequestIdentifier = "${UUID.randomUUID()}"
        CalsaRenEventUtils.apiRequestInitiated(
            CalsaRenEventUtils.TYPE_MI_ADS_SUGGESTIONS,
            "",
            placement,
            apiRequestIdentifier,
            "",
            AnalyticsKeys.TYPE_MI_ADS_PROVIDER,
            AdPrefs.getInstance().maxMiAdsPerRequest.toInt(),
            false
        )
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion_debug", "calling mi ads sdk api", null))
        }
        nativeAdManager.setNativeAdManagerListener(object : NativeAdManager.NativeAdManagerListener {
            override fun adLoaded() {
                val adList = nativeAdManager.adList
                val nativeAdList = mutableListOf<NativeAdItem>()
                for (nativeAd in adList) {
                    nativeAdList.add(NativeAdItem(nativeAd))
                }
                // Reports the SDK list's size, for example 3 when three ads loaded.
                CalsaRenEventUtils.apiResultReceived(
                    apiRequestIdentifier,
                    "",
                    CalsaRenEventUtils.TYPE_MI_ADS_SUGGESTIONS,
                    placement,
                    AnalyticsKeys.TYPE_MI_ADS_PROVIDER,
                    adList.size
                )
                // Skips resuming when the coroutine was cancelled or already completed, since
                // resuming twice throws.
                if (ctx.isActive) {
                    ctx.resume(nativeAdList.toList())
                }
            }

            override fun adFailedToLoad(errorCode: Int) {
                (EventLoggerFactory.createEventLogger("kb_smart_suggestions") as SmartSuggestionAdLogger)
                    .logAdApiRequestFailed(apiRequestIdentifier, errorCode.toString())
                if (ctx.isActive) {
                    ctx.resumeWithException(Throwable("Ads Failed to load"))
                }
            }

            // Dislikes only produce an error event with the reason code and the ad's package; the
            // continuation is untouched.
            override fun adDisliked(adInfo: INativeAd, reason: Int) {
                ErrorEventLogger.logError(
                    AnalyticsKeys.TYPE_MI_ADS_PROVIDER,
                    BobbleKeyboard.packageName,
                    reason.toString(),
                    adInfo.getAdPackageName(),
                    "kb_home",
                    "ad_disliked"
                )
            }

            // Clicks and impressions are not tracked here.
            override fun adClicked(adInfo: INativeAd) {
            }

            override fun adImpression(adInfo: INativeAd) {
            }
        })
        // Requests nativeAdSize ads with AdChoices at top-left and 80 px images; this must be set
        // before loadAd runs.
        nativeAdManager.setLoadConfig(
            LoadConfigBean.Builder()
                .setNativeAdSize(nativeAdSize)
                .setNativeAdOptionsAB(LoadConfigBean.NativeAdOptions.ADCHOICES_TOP_LEFT)
                .setImgWidth(80)
                .build()
        )
        nativeAdManager.loadAd()
    }
}
