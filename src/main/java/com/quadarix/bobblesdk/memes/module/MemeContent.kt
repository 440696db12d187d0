package com.quadarix.bobblesdk.memes.module

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeModel

/**
 * The id is the numeric external id when it parses as an Int, e.g. "42" gives 42. Otherwise,
 * including when it is null, the model's hashCode is used, so ids for those memes are not
 * guaranteed unique.
 */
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
     * The ratio is unreduced width:height of the full preview, e.g. 480 by 360 gives "480:360".
     */
    override fun getAspectRatio(): String? {
        return "${getPreviewImageWidth()}:${getPreviewImageHeight()}"
    }

    override fun getCategoryName(): String? = category?.categoryName

    override fun getContentCoreCategoryId(): CoreCategoryIdString? {
        return category?.categoryId
    }

    override fun getEnableShareTextInKeyboard(): Boolean {
        return meme.enableShareTextInKeyboard
    }

    fun getMeme(): MemeModel {
        return meme
    }

    override fun getImpressionTrackers(): List<String>? {
        return meme.impressionTrackers
    }

    override fun getContentType(): String {
        return "meme"
    }

    override fun isFromPrediction(): Boolean {
        return fromPrediction
    }

    override fun isHeadSupported(): Boolean {
        return false
    }

    override fun isOtfSupported(): Boolean {
        return false
    }

    override fun getPreviewUrl(): String? {
        return meme.previewImageFull.url
    }

    override fun getProvider(): String? {
        return meme.provider
    }

    private fun getPreviewImageHeight(): Int {
        return meme.previewImageFull.height
    }

    private fun getPreviewImageWidth(): Int {
        return meme.previewImageFull.width
    }

    /**
     * This returns the wrapper's selectedName, not its categoryId.
     */
    fun getRawCategoryId(): String? {
        return category?.selectedName
    }

    override fun getShareTexts(): List<String>? {
        return meme.shareTexts?.map { it.text }
    }

    override fun getShareTrackers(): List<String>? {
        return meme.shareTrackers
    }

    /**
     * Category ids "-2", "-1" and "-3" mark favorite, recent and trending. With no category, all
     * three checks return false.
     */
    fun isFavoriteCategory(): Boolean {
        return getContentCoreCategoryId()?.categoryId == "-2"
    }

    fun isRecentCategory(): Boolean {
        return getContentCoreCategoryId()?.categoryId == "-1"
    }

    fun isTrendingCategory(): Boolean {
        return getContentCoreCategoryId()?.categoryId == "-3"
    }
}
