/*
 * Pairs an optional animated and an optional static icon, mapped from JSON keys by Gson.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class Icon(
    @SerializedName("animated") var animated: Animated? = null,
    @SerializedName("static") var static: Static? = null
)
