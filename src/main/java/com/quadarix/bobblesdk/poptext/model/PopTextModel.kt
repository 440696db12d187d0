package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName

/**
 * The PopText styles response (also stored as JSON in the preferences and seeded from raw).
 */
data class PopTextModel(
    @SerializedName("keyboardPopTextStyles")
    val keyboardPopTextStyles: List<PopTextModelItem>? = null
)
