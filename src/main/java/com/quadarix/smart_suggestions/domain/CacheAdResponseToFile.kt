package com.quadarix.smart_suggestions.domain

import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.DirectAdsSDK

/**
 * Persists [response] for [cacheKey] as `<cacheKey>.json` under [cacheFolder], serializing
 * via the Moshi [AdResponse] adapter and writing through [FileUtil.write].
 */
internal fun AdFetchManager.cacheAdResponseToFile(cacheKey: String, response: AdResponse) {
    // Ensures cacheFolder exists before a file path inside it is written.
    FileUtil.createDirAndGetPath(cacheFolder)
    // One file per cacheKey; for example, key abc gives abc.json inside cacheFolder.
    val filePath = FileUtil.join(cacheFolder, "$cacheKey.json")
    val jsonString: String = DirectAdsSDK.moshi.adapter(AdResponse::class.java).toJson(response)
    FileUtil.write(filePath, jsonString)
}
