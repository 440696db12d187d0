package com.quadarix.bobblesdk.core.model

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CoreRetrofitClient
import com.quadarix.bobblesdk.core.utils.BLog
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * A URL that an ad or content partner wants hit on an impression, click or share. Only
 * "direct_url" trackers are sent.
 */
data class Tracker(
    val type: String? = null,
    val url: String? = null
) {
    companion object {
        private const val DIRECT_URL = "direct_url"

        /**
         * Hits every direct_url tracker in the background, each with its placeholders filled.
         * placeName and sessionId fill __PLACE_NAME__ and __SESSION_ID__ where a tracker has them.
         */
        @JvmStatic
        @JvmOverloads
        fun logMultiple(trackerList: List<Tracker>?, clickId: String? = null, placementId: String? = null, placeName: Int? = null, sessionId: String? = null) {
            val urls = trackerList?.filter { it.type == DIRECT_URL }?.mapNotNull { it.url } ?: return
            if (urls.isEmpty()) return
            BobbleCoreSDK.applicationScope.launch {
                urls.forEach { url ->
                    runCatching {
                        CoreRetrofitClient.apiServiceForTrackers.hitTracker(
                            applyPlaceholders(url, clickId, placementId)
                                .replace("__PLACE_NAME__", placeName?.toString().orEmpty())
                                .replace("__SESSION_ID__", sessionId.orEmpty())
                        )
                    }.onFailure { BLog.printStackTrace(it) }
                }
            }
        }

        /**
         * Fills __CLICK_ID__ (a new UUID when clickId is null), __PLACEMENT_ID__, __UUID__,
         * __MAID__ (advertising id) and __LAT__ (1 when ad tracking is limited).
         */
        @JvmStatic
        fun applyPlaceholders(url: String, clickId: String?, placementId: String?): String {
            var result = url
                .replace("__CLICK_ID__", clickId ?: UUID.randomUUID().toString())
                .replace("__PLACEMENT_ID__", placementId.orEmpty())
                .replace("__UUID__", UUID.randomUUID().toString())
            if (result.contains("__MAID__") || result.contains("__LAT__")) {
                val appController = BobbleCoreSDK.appController
                result = result.replace("__MAID__", appController.advertisingId)
                    .replace("__LAT__", if (appController.isLimitAdTrackingEnabled) "1" else "0")
            }
            return result
        }
    }
}
