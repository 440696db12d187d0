/*
 * Moshi model for one generic content item, carrying its asset, optional deeplink, trackers,
 * call-to-action, share texts and watermark settings.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink

/**
 * Moshi's generated adapter fails if id or assetURL is missing, and uses the declared defaults for
 * the share-text and watermark fields when their keys are absent.
 */
@JsonClass(generateAdapter = true)
internal data class GenericContentDTO(
    val id: Int,
    @Deeplink(source = "generic") val assetDeeplink: String?,
    val assetURL: String,
    val assetAspectRatio: Float?,
    val assetClickTrackers: List<Tracker>?,
    val cta: Cta?,
    val iconImageURL: String?,
    val impressionTrackers: List<Tracker>?,
    val enableShareTextInKeyboard: Boolean = false,
    val shareTexts: List<ShareTexts>? = null,
    val watermarkType: String? = null,
    val enableWatermark: Boolean = false,
) {
    /**
     * A call-to-action requires deeplink and text, while its colors and click trackers may be
     * null.
     */
    @JsonClass(generateAdapter = true)
    data class Cta(
        val backgroundColor: ThemeBasedColor?,
        val clickTrackers: List<Tracker>?,
        @Deeplink(source = "generic") val deeplink: String,
        val text: String,
        val textColor: ThemeBasedColor?
    )
}
