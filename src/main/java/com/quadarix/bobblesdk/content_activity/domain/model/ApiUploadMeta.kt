/*
 * Holds device identifiers shared by every uploaded record; both are optional.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ApiUploadMeta(
    val deviceId: String?,
    val advertisingId: String?
)
