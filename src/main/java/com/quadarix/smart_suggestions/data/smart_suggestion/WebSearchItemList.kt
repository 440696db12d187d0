/*
 * Moshi-serialized holder for a list of web search items, null by default.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebSearchItemList(
    val webSearchItemList: List<WebSearchItem>? = null,
)
