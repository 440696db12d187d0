/*
 * Starts and preloads deep links from the keyboard, each as a coroutine on the SDK application
 * scope, so callers return before any routing or download happens. launchDeepLinkWithTrackers
 * makes a fresh random request id and looks up the placement id, routes the link as a
 * keyboard-sourced request, and then logs any trackers. prefetchDeepLink only asks the prefetch
 * interface, when one exists, to pre-download a non-null link.
 */
package com.lorlemex.keyboard.cricketScore

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.model.Tracker
import kotlinx.coroutines.launch
import deeplink.DeepLinkData
import deeplink.DeepLinkHandler2
import java.util.UUID

fun launchDeepLinkWithTrackers(
    context: Context,
    deepLink: String,
    placementName: PlacementName,
    deepLinkHandleSourcePlacement: DeepLinkSourcePlacement,
    trackers: List<Tracker>?
) {
    BobbleCoreSDK.applicationScope.launch {
        // A new id per call, so two launches of the same link are logged as separate requests.
        val requestId = UUID.randomUUID().toString()
        // A missing placement id becomes an empty string, so routing and tracker logging still
        // run.
        val placementId = BobbleCoreSDK.appController.getPlacementId(placementName).orEmpty()
        DeepLinkHandler2.routeDeepLink(
            context = context,
            data = DeepLinkData(deepLink, requestId, placementId),
            sourceId = DeepLinkHandleSource(
                DeepLinkHandleSourceType.KEYBOARD,
                deepLinkHandleSourcePlacement
            ),
            promptId = "",
            contextPackage = "",
            contextText = "",
            otfText = ""
        )
        // Trackers are logged under the same request and placement as the deep link
        if (!trackers.isNullOrEmpty()) {
            Tracker.logMultiple(trackers, requestId, placementId)
        }
    }
}

fun prefetchDeepLink(deepLink: String?) {
    BobbleCoreSDK.applicationScope.launch {
        // A null link launches the coroutine but does nothing in it.
        deepLink?.let {
            BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.preDownload(deepLink)
        }
    }
}
