/*
 * Models the animated sticker as Moshi reads it from JSON. Only id is required. The other fields
 * take Kotlin defaults when their key is missing: the nested resources, trackers, texts and
 * watermark data stay null.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import android.graphics.Color
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.HexColor

/**
 * The generated adapter uses these defaults for missing keys, such as gender falling back to
 * "unisex". backgroundColor is read through the HexColor qualifier and becomes Color.WHITE when
 * absent.
 */
@JsonClass(generateAdapter = true)
data class ApiAnimatedSticker(
    val id: Int,
    val gender: String = "unisex",
    @HexColor val backgroundColor: Int = Color.WHITE,
    val translatedOTFText: String? = null,
    val currentVersion: Int? = null,
    val useUserProvidedText: Boolean = true,
    val isHeadSupported: Boolean = true,
    val enableWatermark: Boolean = false,
    val fixedWidthFull: FixedWidthResource? = null,
    val fixedWidthMedium: FixedWidthResource? = null,
    val fixedWidthSmall: FixedWidthResource? = null,
    val fixedWidthTiny: FixedWidthResource? = null,
    val impressionTrackers: List<Tracker>? = null,
    val shareTrackers: List<Tracker>? = null,
    val rawResourcesURL: String? = null,
    val shareURL: String? = null,
    val customTextDetails: CustomTextDetails? = null,
    val customHeadDetails: CustomHeadDetails? = null,
    val watermarkDetails: WatermarkDetails? = null,
    val shareTexts: List<ShareTexts>? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val watermarkType: String? = null,
    val shareTextSettings: ShareTextSettings? = null,
)
