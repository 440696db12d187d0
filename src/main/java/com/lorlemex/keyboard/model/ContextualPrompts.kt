/*
 * Carries the contextual prompt options read from JSON by Gson. Every property is marked Expose,
 * so Gson includes it even when set to use only exposed fields.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The three utm properties have no default, so any code that builds this object must pass them.
 * The others fall back to set values, such as 10 for displayInterval and 1000 for
 * shortURLGeneratorTimeout.
 */
data class ContextualPrompts(
    @Expose
    @SerializedName("displayInterval")
    var displayInterval: Int = 10,

    @Expose
    @SerializedName("enableShortURLCreation")
    var enableShortURLCreation: Boolean = false,

    @Expose
    @SerializedName("enableTypedPrompts")
    var enableTypedPrompts: Boolean = true,

    @Expose
    @SerializedName("enableUntypedPrompts")
    var enableUntypedPrompts: Boolean = true,

    @Expose
    @SerializedName("webviewDismissedOnClickOutside")
    var webviewDismissedOnClickOutside: Boolean = false,

    @Expose
    @SerializedName("productShareMessage")
    var productShareMessage: String? = null,

    @Expose
    @SerializedName("shortURLGeneratorTimeout")
    var shortURLGeneratorTimeout: Long = 1000,

    @Expose
    @SerializedName("utmCampaign")
    var utmCampaign: String?,

    @Expose
    @SerializedName("utmMedium")
    var utmMedium: String?,

    @Expose
    @SerializedName("utmSource")
    var utmSource: String?
)
