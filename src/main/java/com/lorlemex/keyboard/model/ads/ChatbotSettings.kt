/*
 * Gson model for chatbot settings: optional package names and message text, plus a trigger timeout
 * in milliseconds that cannot be null.
 */
package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName

data class ChatbotSettings(
    @SerializedName("packages")
    var packages: List<String>?,

    @SerializedName("textMessage")
    var textMessage: String?,

    @SerializedName("triggerTimeoutInMs")
    var triggerTimeoutInMs: Long
) {
}
