package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

/**
 * This class represents the actual content sent to the server
 *
 * || Structure ||
 *
 * meta          // constitutes info like device id that remains constant across all records being sent
 * {
 *      deviceId
 *      advertisingId
 * }
 * List of records               // main data that needs to be sent.
 * [
 *      {
 *          eventName       // A record which constitutes event name,
 *          eventMeta,      // list of data that we want to log for eventName
 *          eventTimestamp — System.currentTimeMillis(),
 *          eventId — random UUID
 *      }
 *
 * ]
 */
@JsonClass(generateAdapter = true)
internal data class ApiUploadBody(
    val meta: ApiUploadMeta,
    val records: List<ContentEvent>
)
