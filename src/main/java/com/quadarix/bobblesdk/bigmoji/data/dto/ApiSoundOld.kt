/*
 * Holds the emoji list and two nullable audio URLs, with emojis defaulting to empty.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiSoundOld(
    val emojis: List<String> = emptyList(),
    val enlargeAudioURL: String?,
    val sendAudioURL: String?,
)
