package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

/**
 * This class denotes a locally stored entry. It stores the event payload
 * and its retry history
 * @property uploadType This denotes the upload mode
 */
@JsonClass(generateAdapter = true)
internal data class DumpEntry(
        val uploadType: UploadType,
        val retryHistory: RetryHistory? = null,
        val events: ContentEvent
) {
    /**
     * Because it is declared outside the constructor, data class equals, hashCode, copy and
     * toString ignore it. It starts at 0.
     */
    var localId: Int = 0
}
