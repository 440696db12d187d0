/*
 * Holds three gradient colors parsed by Moshi; each carries the HexColor qualifier and defaults to
 * Color.WHITE when its key is missing.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import android.graphics.Color
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor

@Keep
@JsonClass(generateAdapter = true)
data class Gradient(
    @HexColor val centerColor: Int = Color.WHITE,
    @HexColor val endColor: Int = Color.WHITE,
    @HexColor val startColor: Int = Color.WHITE
)
