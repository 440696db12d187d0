package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * This class represents individual records to be sent to server
 */
@JsonClass(generateAdapter = true)
internal data class ContentEvent(
        val eventName: String,
        val eventMeta: String?,
        val eventTimestamp:Long = System.currentTimeMillis(),
        val eventId:String = UUID.randomUUID().toString()
)
