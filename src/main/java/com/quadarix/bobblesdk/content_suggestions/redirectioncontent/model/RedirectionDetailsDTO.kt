/*
 * Holds a redirection suggestion read from JSON, with its deeplink marked by the Deeplink
 * qualifier and an optional preview URL.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.Deeplink

@JsonClass(generateAdapter = true)
data class RedirectionDetailsDTO(
    val text: String,
    @Deeplink
    val deeplink: String,
    val aspectRatio: Float,
    val previewURL: String?,
)
