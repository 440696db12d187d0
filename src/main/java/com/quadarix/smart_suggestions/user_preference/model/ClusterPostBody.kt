/*
 * Request body carrying a string-to-int map, serialized under the JSON key pkg with the
 * EncryptedBase64 qualifier.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.EncryptedBase64

@JsonClass(generateAdapter = true)
data class ClusterPostBody(
    @EncryptedBase64
    @Json(name = "pkg") val packageMap: Map<String, Int>,
)
