/*
 * Holds one prompt action, filled by Gson from the JSON keys named in each annotation.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.lorlemex.keyboard.model.ads.Trackers
import com.google.gson.annotations.SerializedName

/**
 * Metadata and display settings default to new instances, while deeplink, type and trackers
 * default to null.
 */
data class Actions(

    @SerializedName("deeplink") var deeplink: String? = null,
    @SerializedName("type") var type: String? = null,

    @SerializedName("metadata") var metadata: Metadata? = Metadata(),
    @SerializedName("displaySettings") var displaySettings: DisplaySettings? = DisplaySettings(),
    @SerializedName("trackers") var trackers: Trackers? = null
)
