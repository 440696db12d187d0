/*
 * Pairs optional horizontal and vertical Banner settings, which Moshi maps through its generated
 * adapter.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class BannerSettings(
    var horizontal: Banner? = null,
    var vertical: Banner? = null
)
