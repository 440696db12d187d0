/*
 * Rebuilds shareable content from a stored recent movie GIF row. Every field is read straight from
 * the saved model rather than choosing a rendition by density. It is typed as static content.
 */
package com.quadarix.bobblesdk.moviegif.mapper

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.moviegif.data.dto.RecentMovieGifModel

class RecentMovieGifContent(
    private val recentMovieGif: RecentMovieGifModel,
    private val otfSupported: Boolean = false
) :
    BobbleContent(recentMovieGif.hashCode(), Type.STATIC, Gender.UNISEX) {
    /**
     * Never set in this class, so isHeadSupported is always false.
     */
    private var headSupported = false
    val categoryId = recentMovieGif.categoryId
    val gifId = recentMovieGif.gifId
    val gifUrl = recentMovieGif.gifUrl
    val webpSize = recentMovieGif.webpSize
    val webpUrl = recentMovieGif.webpUrl
    val shouldApplyWatermark = recentMovieGif.enableWatermark

    /**
     * Uses the ratio stored with the row, so it does not change with screen density.
     */
    override val aspectRatio: String
        get() = recentMovieGif.aspectRatio

    override val enableShareTextInKeyboard: Boolean
        get() = recentMovieGif.enableShareTextInKeyboard

    override val lastShareTimeStamp: Long?
        get() = recentMovieGif.timestamp

    /**
     * The preview reuses the stored GIF URL rather than a rendition chosen by density.
     */
    override val previewUrl: String?
        get() = recentMovieGif.gifUrl

    override val shareTexts: List<String>?
        get() = recentMovieGif.shareTexts?.map { it.text }

    override val contentType: String
        get() = "movieGif"

    override val isHeadSupported: Boolean
        get() = headSupported

    override val isOtfSupported: Boolean
        get() = otfSupported
}
