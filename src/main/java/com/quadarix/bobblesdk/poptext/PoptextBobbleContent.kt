package com.quadarix.bobblesdk.poptext

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem

/**
 * Wraps a PopTextModelItem as static, unisex content whose ID is the style ID; tracking and share
 * settings come straight from the model.
 */
class PoptextBobbleContent(
    val popTextModel: PopTextModelItem,
    val otfText: String,
    private val isOtfSupported: Boolean = true,
    private val isFromPrediction: Boolean = false,
) : BobbleContent(popTextModel.styleId, BobbleContent.Type.STATIC, Gender.UNISEX) {

    private var isHeadSupported: Boolean = false

    override val contentType: String = "poptext"

    override fun getEnableShareTextInKeyboard(): Boolean {
        return popTextModel.enableShareTextInKeyboard
    }

    override fun getImpressionTrackers(): List<Tracker>? {
        return popTextModel.impressionTrackers
    }

    override fun getShareTextSettings(): ShareTextSettings? {
        return popTextModel.shareTextSettings
    }

    override fun getShareTexts(): List<String>? {
        // A missing share-text list stays null rather than becoming an empty list.
        return popTextModel.shareTexts?.map {
            it.text
        }
    }

    override fun getShareTrackers(): List<Tracker>? {
        return popTextModel.shareTrackers
    }

    /**
     * Poptext content has no preview URL, so this is always null.
     */
    override fun getPreviewUrl(): String? {
        return null
    }

    override fun isFromPrediction(): Boolean {
        return isFromPrediction
    }

    override fun isHeadSupported(): Boolean {
        return isHeadSupported
    }

    override fun isOtfSupported(): Boolean {
        return isOtfSupported
    }
}
