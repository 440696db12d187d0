package com.quadarix.bobblesdk.cre_banners.domain.entity

import android.graphics.Color
import androidx.annotation.Keep
import com.quadarix.bobblesdk.core.moshi.HexColor
import com.squareup.moshi.JsonClass

/** One banner carousel from the carousels API: its look, items, type and where it may show. */
@Keep
@JsonClass(generateAdapter = true)
data class Carousel(
    val background: Background = Background(),
    val id: Int,
    val items: List<Item> = emptyList(),
    val type: String,
    val aspectRatio: Double = 1.0,
    val placements: List<String> = emptyList(),
    val contentTypes: List<String>? = null
)

/** Carousel backdrop: a gradient and a per-locale image (each with a dark theme variant), its deeplink and trackers. */
@Keep
@JsonClass(generateAdapter = true)
data class Background(
    val gradient: Gradient = Gradient(),
    val darkThemeGradient: Gradient = Gradient(),
    val imageURL: Map<String, String> = emptyMap(),
    val darkThemeImageURL: Map<String, String> = emptyMap(),
    val deeplink: BannersDeeplink? = null,
    val trackers: ContentTrackers? = null
)

@Keep
@JsonClass(generateAdapter = true)
data class BannersApiResponse(val carousels: List<Carousel> = emptyList())

/** Where a banner leads: one deeplink for the app and one for the keyboard. */
@Keep
@JsonClass(generateAdapter = true)
data class BannersDeeplink(val app: String? = null, val keyboard: String? = null)

/** Per-item texts (by locale), colours and the permission a permission banner asks for. */
@Keep
@JsonClass(generateAdapter = true)
data class AdditionalDetails(
    val text: Map<String, String> = emptyMap(),
    @HexColor val titleTextColor: Int = Color.BLACK,
    @HexColor val darkThemeTitleTextColor: Int = Color.WHITE,
    @HexColor val ctaTextColor: Int = Color.WHITE,
    @HexColor val darkThemeCtaTextColor: Int = Color.WHITE,
    @HexColor val ctaBackgroundColor: Int = Color.BLACK,
    @HexColor val darkThemeBackgroundColor: Int = Color.DKGRAY,
    val permissionName: String? = null
)
