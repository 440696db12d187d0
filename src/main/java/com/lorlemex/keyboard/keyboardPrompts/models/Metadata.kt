package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

/**
 * Where a prompt action leads and how the shared link is tagged.
 */
data class Metadata(
    @SerializedName("url") var url: String? = null,
    @SerializedName("packageName") var packageName: String? = null,
    @SerializedName("searchString") var searchString: String? = null,
    @SerializedName("suggestionDrawerCategoryId") var suggestionDrawerCategoryId: Int? = null,
    @SerializedName("productShareMessage") var productShareMessage: String? = null,
    @SerializedName("utmCampaign") var utmCampaign: String? = null,
    @SerializedName("utmMedium") var utmMedium: String? = null,
    @SerializedName("utmSource") var utmSource: String? = null
)
