package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

/**
 * One banner of the content panel: its kind, image and where a tap leads.
 */
data class ContentPanelBanners(
    @SerializedName("type") var type: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("deeplink") var deeplink: String? = null
)
