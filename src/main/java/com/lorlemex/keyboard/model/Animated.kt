package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

/**
 * The animated icon per theme; an absent key leaves its field null.
 */
data class Animated(
    @SerializedName("darkTheme")
    var darkTheme: String? = null,
    @SerializedName("lightTheme")
    var lightTheme: String? = null
)
