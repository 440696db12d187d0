/*
 * Describes a tab category with a required name; id defaults to Int.MIN_VALUE when not supplied.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class TabCategory(
    var id: Int = Int.MIN_VALUE,
    var name: String,
    var providerName: String? = null,
    var bannerSettings: BannerSettings? = null
)
