/*
 * Retry count and last retry time, both required in JSON.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RetryHistory(
    val retryCount: Int,
    val lastRetryTime: Long
)
