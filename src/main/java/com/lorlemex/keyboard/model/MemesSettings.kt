/*
 * Carries one flag, read by Gson from the "enable" key, off by default.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MemesSettings(
    @SerializedName("enable")
    var enable : Boolean = false
)
