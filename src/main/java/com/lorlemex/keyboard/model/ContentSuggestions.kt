package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

/**
 * Settings shared by the content suggestion surfaces.
 */
class ContentSuggestions {
    /**
     * How many items one page request asks for.
     */
    data class PaginationDetails(
        val limit: Int?
    )

    /**
     * The suggestion drawer's settings from the user configuration.
     */
    class ContentSuggestionDrawerSettings {
        @SerializedName("enable") val isEnable: Boolean? = null
        val indicatorIconContentTypes: IndicatorIconContentTypes? = null
        val settingsPage: SettingsPage? = null
        val paginationDetails: PaginationDetails? = null
        @SerializedName("retainAfterContentShare") val isRetainAfterContentShare: Boolean? = null
        val indicatorIconContentHosts: IndicatorIconContentHosts? = null
        val autoOpenKeywords: Any? = null
        @SerializedName("enableSuggestionDrawerV3") val isEnableSuggestionDrawerV3: Boolean? = null
        val aspectRatio: Float? = null
    }

    class IndicatorIconContentTypes {
        @SerializedName("enableContent") val isEnableContent: Boolean? = null
        @SerializedName("enablePoptext") val isEnablePoptext: Boolean? = null
    }

    class SettingsPage {
        @SerializedName("defaultSetting") val isDefaultSetting: Boolean? = null
        @SerializedName("enableDisplay") val isEnableDisplay: Boolean? = null
    }

    class IndicatorIconContentHosts {
        val animatedSticker: String? = null
        val sticker: String? = null
    }
}
