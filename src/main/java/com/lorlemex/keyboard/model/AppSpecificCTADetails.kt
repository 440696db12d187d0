package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

/**
 * The share call-to-action of a story for one app.
 */
data class AppSpecificCTADetails(
    @SerializedName("appLogoURL")
    var appLogoURL: String? = null
)
