/*
 * Moshi model of one banner item: string-keyed image URL maps for light and dark themes, an
 * optional deeplink and trackers, and display settings.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import android.graphics.Color
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor

/**
 * type and id have no defaults, so the generated adapter fails on JSON lacking either; maxCount
 * defaults to 10 but accepts an explicit null.
 */
@Keep
@JsonClass(generateAdapter = true)
data class Item(
    val additionalDetails: AdditionalDetails = AdditionalDetails(),
    val aspectRatio: Double = 1.0,
    @HexColor val backgroundColor: Int = Color.WHITE,
    val deeplink: BannersDeeplink? = null,
    val imageURL: Map<String, String> = emptyMap(),
    val darkThemeImageURL: Map<String, String> = emptyMap(),
    val type: String,
    val id: Int,
    val trackers: ContentTrackers? = null,
    val maxCount: Int? = 10
)
