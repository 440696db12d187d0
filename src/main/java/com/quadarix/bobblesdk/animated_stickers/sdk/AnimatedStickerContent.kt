/*
 * Wraps an ApiAnimatedSticker as BobbleContent of type ANIMATED. Tracker, watermark and version
 * fields are copied at construction, while share and OTF values are read from the API object on
 * each access. Image URLs depend on screen density: ThemeUtil's density bucket selects one
 * fixed-width size, and a fallback chain covers sizes that are absent.
 */
package com.quadarix.bobblesdk.animated_stickers.sdk

import android.content.Context

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.animated_stickers.data.model.api.FixedWidthResource
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.ThemeUtil

class AnimatedStickerContent(
    private val apiSticker: ApiAnimatedSticker,
    val translationLocale: String?,
    val packId: Int?,
    override val accessories: List<Any>,
    override val wigs: List<Any>,
    override val expressions: List<Any>,
    override val contentCoreCategoryId: CoreCategoryIdInt? = null,
    override val recVersion: String? = null,
    override val isFromPrediction: Boolean = false,

    ) : BobbleContent(
    apiSticker.id,
    BobbleContent.Type.ANIMATED,
    Gender.from(apiSticker.gender)
) {

    override val impressionTrackers = apiSticker.impressionTrackers

    override val shareTrackers = apiSticker.shareTrackers

    override val rawResourcesUrl: String? = apiSticker.rawResourcesURL

    override val contentType: String = "animatedSticker"

    private val enableWatermark = apiSticker.enableWatermark
    private val currentVersion = apiSticker.currentVersion
    private val translatedOtfText = apiSticker.translatedOTFText
    private val customTextDetails = apiSticker.customTextDetails
    private val customHeadDetails = apiSticker.customHeadDetails
    private val watermarkDetails = apiSticker.watermarkDetails
    private val backgroundColor = apiSticker.backgroundColor
    private val watermarkType = apiSticker.watermarkType
    /**
     * Head customisation counts only when the API flag is set and head details are present; if
     * either is missing the value is false.
     */
    override val isHeadSupported: Boolean =
        apiSticker.customHeadDetails != null && apiSticker.isHeadSupported

    /**
     * Density buckets map to sizes as xhdpi→medium, hdpi→small, xxhdpi and xxxhdpi→full, and
     * anything else or null→tiny. A null size falls back to small, then medium, then full. For
     * example, xhdpi with no medium and no small returns full. Tiny is not part of the fallback
     * chain.
     */
    private fun pickFixedWidthResource(context: Context): FixedWidthResource? {
        return when (ThemeUtil.getScreenResolution(context)) {
            "xhdpi" -> apiSticker.fixedWidthMedium
            "hdpi" -> apiSticker.fixedWidthSmall
            "xxhdpi" -> apiSticker.fixedWidthFull
            "xxxhdpi" -> apiSticker.fixedWidthFull
            null -> apiSticker.fixedWidthTiny
            else -> apiSticker.fixedWidthTiny
        }
            ?: apiSticker.fixedWidthSmall
            ?: apiSticker.fixedWidthMedium
            ?: apiSticker.fixedWidthFull
    }

    fun getApiSticker(): ApiAnimatedSticker {
        return apiSticker
    }

    /**
     * @return webp version of sticker if possible, null if none is available.
     */
    fun getWebpUrl(): String? {
        // Uses the same density mapping as pickFixedWidthResource, but the fallback below applies
        // to the webp entry rather than the whole resource, and it ends with tiny.
        val resource = when (ThemeUtil.getScreenResolution(AnimatedStickersSDK.applicationContext)) {
            "xhdpi" -> apiSticker.fixedWidthMedium
            "hdpi" -> apiSticker.fixedWidthSmall
            "xxhdpi" -> apiSticker.fixedWidthFull
            "xxxhdpi" -> apiSticker.fixedWidthFull
            null -> apiSticker.fixedWidthTiny
            else -> apiSticker.fixedWidthTiny
        }
        // Fall back through the other sizes until one has a webp
        val webp = resource?.webp
            ?: apiSticker.fixedWidthSmall?.webp
            ?: apiSticker.fixedWidthMedium?.webp
            ?: apiSticker.fixedWidthFull?.webp
            ?: apiSticker.fixedWidthTiny?.webp
        return webp?.url
    }

    override val enableShareTextInKeyboard: Boolean
        get() = apiSticker.enableShareTextInKeyboard

    override val previewUrl: String?
        get() {
        val ctx = ContentCoreSDK.applicationContext
        val resource = pickFixedWidthResource(ctx)
        // Uses the chosen size's gif, else its webp. Other sizes are tried only when the chosen
        // resource itself is null, so a chosen resource with neither format gives null.
        return resource?.gif?.url ?: resource?.webp?.url
    }

    override val shareTextSettings: ShareTextSettings?
        get() = apiSticker.shareTextSettings

    override val shareTexts: List<String?>?
        get() = apiSticker.shareTexts?.map {
            it.text
        }

    override val isOtfSupported: Boolean
        get() = apiSticker.useUserProvidedText && apiSticker.customTextDetails != null
}
