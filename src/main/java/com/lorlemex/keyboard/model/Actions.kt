package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

/**
 * What a tap on the contextual nudge icon opens.
 */
data class Actions(
    @SerializedName("appPackageName") var appPackageName: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("url") var url: String? = null
)
