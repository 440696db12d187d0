/*
 * Wraps one pop-text style item as static, unisex keyboard content keyed by the item's style id.
 * Its share texts, share settings, trackers and keyboard-share flag are read from that item on
 * every access, and no preview URL is ever given.
 */
package com.quadarix.bobblesdk.poptext

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem

/**
 * otfText is kept next to the model; by default isOtfSupported is true and isFromPrediction is
 * false.
 */
class PoptextBobbleContent(
    val popTextModel: PopTextModelItem,
    val otfText: String,
    override val isOtfSupported: Boolean = true,
    override val isFromPrediction: Boolean = false,
) : BobbleContent(popTextModel.styleId, BobbleContent.Type.STATIC, Gender.UNISEX) {

    override val isHeadSupported: Boolean = false

    override val contentType: String = "poptext"

    override val enableShareTextInKeyboard: Boolean
        get() = popTextModel.enableShareTextInKeyboard

    override val impressionTrackers: List<Tracker>?
        get() = popTextModel.impressionTrackers

    override val shareTextSettings: ShareTextSettings?
        get() = popTextModel.shareTextSettings

    /**
     * Keeps only the text of each share entry, in order, and stays null when the model has no
     * share entries.
     */
    override val shareTexts: List<String>?
        get() {
        return popTextModel.shareTexts?.map {
            it.text
        }
    }

    override val shareTrackers: List<Tracker>?
        get() = popTextModel.shareTrackers

    override val previewUrl: String?
        get() = null



}
