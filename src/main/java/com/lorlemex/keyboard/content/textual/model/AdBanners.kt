package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import serialization.SerializedKey

/**
 * Holds an optional banner per orientation; either may be null.
 */
@Keep
data class AdBanners(
    @field:SerializedKey("horizontal")
    var horizontal: AdBanner? = null,
    @field:SerializedKey("vertical")
    var vertical: AdBanner? = null
)
