/*
 * Wraps one meme model as content that the content core can show and share. It also holds an
 * optional category and a flag for whether the meme came from prediction. Most properties read
 * straight through to the model's full preview image, trackers and share texts. Category-based
 * values read the wrapper and are null, or false, when no category was given.
 */
package com.quadarix.bobblesdk.memes.module

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeModel
import com.quadarix.bobblesdk.core.model.Tracker

internal class MemeContent(
    private val meme: MemeModel,
    private val category: BobbleMemeCategoryWrapper? = null,
    private val fromPrediction: Boolean = false
) : BobbleContent(
    id = meme.externalMemeId?.toIntOrNull() ?: meme.hashCode(),
    type = Type.STATIC,
    isFromPrediction = fromPrediction
) {
    /**
     * Built from the full preview image's width and height and not reduced, so a 480 by 360 image
     * gives "480:360".
     */
    override val aspectRatio: String?
        get() = "${getPreviewImageWidth()}:${getPreviewImageHeight()}"

    override val categoryName: String? get() = category?.categoryName

    override val contentCoreCategoryId: CoreCategoryIdString?
        get() = category?.categoryId

    override val enableShareTextInKeyboard: Boolean
        get() = meme.enableShareTextInKeyboard

    fun getMeme(): MemeModel {
        return meme
    }

    override val impressionTrackers: List<Tracker>?
        get() = meme.impressionTrackers

    override val contentType: String
        get() = "meme"

    override val isFromPrediction: Boolean
        get() = fromPrediction

    override val isHeadSupported: Boolean
        get() = false

    override val isOtfSupported: Boolean
        get() = false

    override val previewUrl: String?
        get() = meme.previewImageFull.url

    override val provider: String?
        get() = meme.provider

    private fun getPreviewImageHeight(): Int {
        return meme.previewImageFull.height
    }

    private fun getPreviewImageWidth(): Int {
        return meme.previewImageFull.width
    }

    /**
     * Returns the wrapper's selected name rather than its category id, and null without a
     * category.
     */
    fun getRawCategoryId(): String? {
        return category?.selectedName
    }

    /**
     * Keeps only each share entry's text, and is null when the model has no share texts.
     */
    override val shareTexts: List<String?>?
        get() = meme.shareTexts?.map { it.text }

    override val shareTrackers: List<Tracker>?
        get() = meme.shareTrackers

    /**
     * The three checks below compare the core category id string with a fixed value and return
     * false when there is no category.
     */
    fun isFavoriteCategory(): Boolean {
        return contentCoreCategoryId?.categoryId == "-2"
    }

    fun isRecentCategory(): Boolean {
        return contentCoreCategoryId?.categoryId == "-1"
    }

    fun isTrendingCategory(): Boolean {
        return contentCoreCategoryId?.categoryId == "-3"
    }
}
