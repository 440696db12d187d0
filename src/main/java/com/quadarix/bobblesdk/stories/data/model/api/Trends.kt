/*
 * Holds one trend entry: an optional numeric type and keyword.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Trends(
    val type: Int?,
    val keyword: String?
)
