/*
 * Holds optional horizontal and vertical AdBanner values, which Gson fills from the JSON keys of
 * the same names.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdBanners(
    @field:SerializedName("horizontal")
    var horizontal: AdBanner? = null,
    @field:SerializedName("vertical")
    var vertical: AdBanner? = null
)
