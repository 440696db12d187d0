/*
 * Holds a two-level string-keyed map of bucket preference properties, serialized by Moshi's
 * generated adapter.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket

@JsonClass(generateAdapter = true)
class UserPreferenceData(
    val preferences: Map<String, Map<String, UserPreferenceBucket.PreferenceProperties>>
)
