/*
 * Activity logging settings, each with a default used whenever JSON omits it.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoggingDetails(
    val minimumNumActivities: Int = 1,
    val requestIntervalSeconds: Long = 30,
    val backOffDelaySeconds: Long = 5,
    val maxRetryCount: Int = 5
)
