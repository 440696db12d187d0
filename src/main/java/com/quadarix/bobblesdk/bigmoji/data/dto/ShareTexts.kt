/*
 * Wraps one string, read from and written to the JSON key text.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareTexts(
    @Json(name = "text") val text: String
)
