package com.lorlemex.keyboard.model

import serialization.ApiBaseModel
import serialization.SerializedName

/**
 * utmCampaign, utmMedium and utmSource have no defaults, so every constructor call must pass them,
 * even as null. Other keys fall back to the shown values, such as displayInterval 10 and
 * shortURLGeneratorTimeout 1000.
 */
data class ContextualPrompts(
    @ApiBaseModel
    @SerializedName("displayInterval")
    var displayInterval: Int = 10,

    @ApiBaseModel
    @SerializedName("enableShortURLCreation")
    var enableShortURLCreation: Boolean = false,

    @ApiBaseModel
    @SerializedName("enableTypedPrompts")
    var enableTypedPrompts: Boolean = true,

    @ApiBaseModel
    @SerializedName("enableUntypedPrompts")
    var enableUntypedPrompts: Boolean = true,

    @ApiBaseModel
    @SerializedName("webviewDismissedOnClickOutside")
    var webviewDismissedOnClickOutside: Boolean = false,

    @ApiBaseModel
    @SerializedName("productShareMessage")
    var productShareMessage: String? = null,

    @ApiBaseModel
    @SerializedName("shortURLGeneratorTimeout")
    var shortURLGeneratorTimeout: Long = 1000,

    @ApiBaseModel
    @SerializedName("utmCampaign")
    var utmCampaign: String?,

    @ApiBaseModel
    @SerializedName("utmMedium")
    var utmMedium: String?,

    @ApiBaseModel
    @SerializedName("utmSource")
    var utmSource: String?
)
