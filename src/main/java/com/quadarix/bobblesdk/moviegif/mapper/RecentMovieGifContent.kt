package com.quadarix.bobblesdk.moviegif.mapper

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.moviegif.data.dto.RecentMovieGifModel

/**
 * Built from a stored recent record: STATIC rather than ANIMATED, and aspect ratio, preview URL
 * and share texts are read as stored, with no density-based rendition choice.
 */
class RecentMovieGifContent(
    private val recentMovieGif: RecentMovieGifModel,
    private val otfSupported: Boolean = false
) :
    BobbleContent(recentMovieGif.hashCode(), Type.STATIC, Gender.UNISEX) {
    /**
     * Never set to true here, so isHeadSupported always returns false.
     */
    private var headSupported = false
    val height = recentMovieGif.categoryId
    val aspectRatioText = recentMovieGif.gifId
    val thumbnailUrl = recentMovieGif.gifUrl
    val webpSize = recentMovieGif.webpSize
    val gifId: String = recentMovieGif.webpUrl
    val enableWatermark = recentMovieGif.enableWatermark

    override fun getAspectRatio(): String {
        return recentMovieGif.aspectRatio
    }

    override fun getEnableShareTextInKeyboard(): Boolean {
        return recentMovieGif.enableShareTextInKeyboard
    }

    /**
     * The stored record's timestamp is reported as the last share time.
     */
    override fun getLastShareTimeStamp(): Long? {
        return recentMovieGif.timestamp
    }

    override fun getPreviewUrl(): String? {
        return recentMovieGif.gifUrl
    }

    override fun getShareTexts(): List<String>? {
        return recentMovieGif.shareTexts
    }

    override fun getContentType(): String {
        return "movieGif"
    }

    override fun isHeadSupported(): Boolean {
        return headSupported
    }

    override fun isOtfSupported(): Boolean {
        return otfSupported
    }
}
