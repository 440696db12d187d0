/*
 * Response holding per-cluster float weights; an absent key yields an empty map.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetUserPreferenceResponse(
    val preferredClusters : Map<String, Float> = emptyMap()
)
