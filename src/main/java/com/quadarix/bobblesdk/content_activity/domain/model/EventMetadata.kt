/*
 * Metadata for an event, holding only its required upload type.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventMetadata(
    val uploadType: UploadType
)
