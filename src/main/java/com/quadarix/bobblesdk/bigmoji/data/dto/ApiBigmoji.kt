/*
 * Moshi payload of sounds, emojis and an optional nextToken, each defaulting when absent.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiBigmoji(
    val sounds : List<ApiSound> = emptyList(),
    val emojis: List<ApiEmoji> = emptyList(),
    val nextToken: String? = null,
)
