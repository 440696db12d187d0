/*
 * Pairs a list of emoji strings with optional enlarge and send audio URLs; all default when
 * absent.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiSound(
    val emojis:           List<String> = emptyList(),
    val enlargeAudioURL:  String?      = null,
    val sendAudioURL:     String?      = null,
)
