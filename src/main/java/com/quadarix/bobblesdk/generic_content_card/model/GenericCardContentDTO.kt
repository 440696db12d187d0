/*
 * Describes one generic content card decoded from JSON through Moshi, carrying an id, an optional
 * asset with sizing, text with theme-based colors, a deeplink, share texts, click and impression
 * trackers and watermark settings.
 */
package com.quadarix.bobblesdk.generic_content_card.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink
import com.quadarix.bobblesdk.genericcontent.model.ShareTexts

/**
 * Moshi generates the adapter, so a missing id fails parsing, while the three defaulted flags and
 * fields take their Kotlin defaults when absent.
 */
@JsonClass(generateAdapter = true)
data class GenericCardContentDTO(
    val id: String,
    val aspectRatio: Float?,
    val assetURL: String?,
    val assetWidthPercentage: Float?,
    val backgroundColor: ThemeBasedColor?,
    val body: String?,
    val bodyTextColor: ThemeBasedColor?,
    @Deeplink(source = "genericCard") val deeplink: String?,
    val subTextColor: ThemeBasedColor?,
    val subtext: String?,
    val title: String?,
    val titleTextColor: ThemeBasedColor?,
    val shareTexts: List<ShareTexts>?,
    val enableShareTextInKeyboard: Boolean = false,
    val clickTrackers: List<Tracker>?,
    val impressionTrackers: List<Tracker>?,
    val watermarkType: String? = null,
    val enableWatermark: Boolean = false
)
