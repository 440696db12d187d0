package com.quadarix.bobblesdk.content.model.pojo

import com.quadarix.bobblesdk.content.model.api.ApiSticker
import com.quadarix.bobblesdk.content.model.api.CustomHeadDetails
import com.quadarix.bobblesdk.content.model.api.CustomTextDetails
import com.quadarix.bobblesdk.content.model.api.WatermarkDetails
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.ThemeUtil

/**
 * A static sticker of a pack (packId) or a suggestion, with the head add-ons it may be made with.
 */
class BobbleSticker(
    private val apiSticker: ApiSticker,
    locale: String?,
    val packId: Int?,
    accessories: List<Accessory>?,
    wigs: List<Wig>?,
    expression: List<Expression>?,
    category: CoreCategoryIdInt? = null,
    override val recVersion: String? = null,
    isFromPrediction: Boolean = false,
) : BobbleContent(apiSticker.id, Type.STATIC, Gender.from(apiSticker.gender ?: "unisex"), isFromPrediction), Cacheable {

    override val accessories: List<Accessory> = accessories.orEmpty()
    override val wigs: List<Wig> = wigs.orEmpty()
    override val expressions: List<Expression> = expression.orEmpty()
    override val contentCoreCategoryId: CoreCategoryIdInt? = category
    override val contentType: String = "sticker"

    val translationLocale: String? = locale
    val gender: Gender get() = supportedGender
    val currentVersion: Int? get() = apiSticker.currentVersion
    val backgroundColor: String? get() = apiSticker.backgroundColor
    val customTextDetails: CustomTextDetails? get() = apiSticker.customTextDetails
    val customHeadDetails: CustomHeadDetails? get() = apiSticker.customHeadDetails
    val translatedOTFText: String? get() = apiSticker.translatedOTFText
    val watermarkDetails: WatermarkDetails? get() = apiSticker.watermarkDetails
    val watermarkType: String? get() = apiSticker.watermarkType
    val enableWatermark: Boolean get() = apiSticker.enableWatermark
    val canUseMascotHead: Boolean get() = apiSticker.useMascotHead
    val layers: List<String>? = apiSticker.layers

    override val rawResourcesUrl: String? get() = apiSticker.rawResourcesURL
    override val impressionTrackers: List<Tracker>? get() = apiSticker.impressionTrackers
    override val shareTrackers: List<Tracker>? get() = apiSticker.shareTrackers
    override val shareTexts: List<String?>? get() = apiSticker.shareTexts?.map { it.text }
    override val enableShareTextInKeyboard: Boolean get() = apiSticker.enableShareTextInKeyboard
    override val shareTextSettings: ShareTextSettings? get() = apiSticker.shareTextSettings
    override val provider: String? get() = apiSticker.provider

    /** Heads count as supported only when the sticker has head details as well as the flag. */
    override val isHeadSupported: Boolean
        get() = apiSticker.customHeadDetails != null && apiSticker.isHeadSupported

    /** On-the-fly text needs both the user-text flag and custom text details. */
    override val isOtfSupported: Boolean
        get() = apiSticker.useUserProvidedText && apiSticker.customTextDetails != null

    /** The size for the screen density, else the next size that is there. */
    override val previewUrl: String?
        get() = when (ThemeUtil.getScreenResolution(BobbleStaticContentSDK.applicationContext)) {
            "xhdpi" -> apiSticker.fixedWidthMedium
            "hdpi" -> apiSticker.fixedWidthSmall
            "xxhdpi", "xxxhdpi" -> apiSticker.fixedWidthFull
            else -> apiSticker.fixedWidthTiny
        }?.url ?: (apiSticker.fixedWidthSmall ?: apiSticker.fixedWidthMedium ?: apiSticker.fixedWidthFull)?.url

    /** What of the sticker itself changes its rendering; the head and text come from the metadata. */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(id)
        source.process(currentVersion)
        source.process(customHeadDetails)
        source.process(customTextDetails)
    }
}
