/*
 * Carries packages, a text message and a required trigger timeout in milliseconds.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatbotSettings(
    val packages: List<String>?,
    val textMessage: String?,
    val triggerTimeoutInMs: Long,
)
