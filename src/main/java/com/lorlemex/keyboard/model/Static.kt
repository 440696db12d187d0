/*
 * Pairs nullable dark- and light-theme strings mapped from JSON keys.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class Static(
    @SerializedName("darkTheme")
    var darkTheme: String? = null,
    @SerializedName("lightTheme")
    var lightTheme: String? = null
)
