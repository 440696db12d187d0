package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ShareTexts
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * A static sticker as the content API sends it. Only id is required in JSON; the rest may be absent.
 */
@JsonClass(generateAdapter = true)
data class ApiSticker(
    var id: Int,
    var currentVersion: Int? = null,
    var backgroundColor: String? = null,
    var fixedWidthTiny: FixedWidth? = null,
    var fixedWidthSmall: FixedWidth? = null,
    var fixedWidthMedium: FixedWidth? = null,
    var fixedWidthFull: FixedWidth? = null,
    var provider: String? = null,
    var shareURL: String? = null,
    var shareTexts: List<ShareTexts>? = null,
    var enableShareTextInKeyboard: Boolean = false,
    var url: String? = null,
    var useMascotHead: Boolean = false,
    var useUserProvidedText: Boolean = false,
    var customTextDetails: CustomTextDetails? = null,
    var rawResourcesURL: String? = null,
    var translatedOTFText: String? = null,
    var customHeadDetails: CustomHeadDetails? = null,
    var gender: String? = null,
    var isHeadSupported: Boolean = false,
    var watermarkDetails: WatermarkDetails? = null,
    var layers: List<String>? = null,
    var enableWatermark: Boolean = false,
    var impressionTrackers: List<Tracker>? = null,
    var shareTrackers: List<Tracker>? = null,
    var watermarkType: String? = null,
    var shareTextSettings: ShareTextSettings? = null,
)
