package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/***
 * Dummy ad data.
 *@property[clickURL]: ad click URL
 **/
@JsonClass(generateAdapter = true)
data class DummyAdData(
    val appId: String?,
    val clickURL: String,
    val iconURL: String,
    val name: Map<String, String>
) {
    /**
     * Shows appId, or clickURL when appId is null.
     */
    override fun toString(): String = appId ?: clickURL
}
