/*
 * Turns a deep link string into DeepLinkData and routes it through DeepLinkHandler2 as a
 * keyboard-sourced link, then logs the given trackers.
 */
@file:JvmName("DeepLinkUtil")

package com.lorlemex.keyboard.util

import android.content.Context
import com.lorlemex.keyboard.model.ImpressionTracker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import deeplink.DeepLinkData
import deeplink.DeepLinkHandler2
import kotlinx.coroutines.launch

fun openDeepLink(context: Context, deepLink: String, trackers: List<String>?) {
    // Returns at once, while routing and tracking run later on the SDK's application scope.
    BobbleCoreSDK.applicationScope.launch {
        try {
            val deepLinkData = DeepLinkData(deepLink)
            val handleSource = DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, null)
            DeepLinkHandler2.routeDeepLink(context, deepLinkData, handleSource, "", "", "", "")
            // Trackers are only logged once the deep link was routed without an error
            if(!trackers.isNullOrEmpty()){
                ImpressionTracker.logMultiple(trackers)
            }
        } catch (e: Exception) {
            // Errors from parsing, routing or tracker logging are printed and dropped, and none
            // reaches the caller.
            e.printStackTrace()
        }
    }
}
