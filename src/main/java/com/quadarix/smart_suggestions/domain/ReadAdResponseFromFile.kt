package com.quadarix.smart_suggestions.domain

import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.DirectAdsSDK

/**
 * Reads an [AdResponse] JSON file from [filePath], deserializes it via Moshi, records it as the
 * latest realtime response for the (placementName, packageName) pair, and returns it. Returns
 * `null` if the file can't be read or parsed.
 */
internal suspend fun AdFetchManager.readAdResponseFromFile(
    filePath: String,
    packageName: String,
    placementName: String,
): AdResponse? {
    val jsonString = FileUtil.readFile(filePath)
    val fetchedResponse = jsonString?.let {
        // Malformed JSON is caught and treated like a missing file, so the caller gets null
        // instead of an exception.
        try {
            DirectAdsSDK.moshi.adapter(AdResponse::class.java).fromJson(it)
        } catch (e: Exception) {
            null
        }
    }
    if (fetchedResponse != null) {
        printLog("***getPackageBasedCache response is from file for $packageName")
        // Only a parsed response becomes the latest realtime response; a failed read leaves the
        // previous one as it was.
        updateLatestSubRealtimeResponse(placementName, packageName, fetchedResponse)
    } else {
        printLog("***getPackageBasedCache response is null while fetching from file for $packageName")
    }
    return fetchedResponse
}
