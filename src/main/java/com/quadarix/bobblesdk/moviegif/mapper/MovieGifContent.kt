/*
 * Wraps a movie GIF DTO as shareable BobbleContent and exposes preview URL, share texts, trackers
 * and several rendition URLs. The preview and aspectRatio pick a rendition by the screen density
 * of the SDK's application context. The watermarked share fields fall back to the plain 512-wide
 * WebP. getAspectRatio with metadata passes the WebP, GIF and ratio candidates to the URL resolver
 * and takes the ratio from its result.
 */
package com.quadarix.bobblesdk.moviegif.mapper

import android.content.Context
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentData
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import com.quadarix.bobblesdk.moviegif.util.MovieGifUrlResolver

class MovieGifContent(
    val movieGifContentData: MovieGifContentData,
    val categoryId: Int? = null,
    otfSupported: Boolean = false,
    override val recVersion: String? = null,
    private val contentCategoryId: CoreCategoryIdInt? = null,
    private val fromPrediction: Boolean = false
) :
    BobbleContent(
        movieGifContentData.hashCode(),
        Type.ANIMATED,
        Gender.UNISEX
    ) {
    override val impressionTrackers = movieGifContentData.analytics?.impressionURL
    override val shareTrackers = movieGifContentData.analytics?.shareURL
    /**
     * These hold the size of the last rendition chosen by computeAspectRatio, with 512 used before
     * the first call and whenever no rendition exists.
     */
    private var height = 512
    private var width = 512
    private fun computeAspectRatio(): String {
        // Each call reads the density again and overwrites height and width, so a 480 by 270
        // rendition yields "480:270".
        val fixedWidth = selectFixedWidth(MovieGifSDK.applicationContext)
        height = fixedWidth?.height ?: 512
        width = fixedWidth?.width ?: 512
        return "$width:$height"
    }

    override val contentCoreCategoryId: CoreCategoryIdInt?
        get() = contentCategoryId

    override val enableShareTextInKeyboard: Boolean
        get() = movieGifContentData.enableShareTextInKeyboard

    override val previewUrl: String?
        get() {
        val fixedWidth = selectFixedWidth(MovieGifSDK.applicationContext)
        // Falls back to the DTO's top-level url when no sized rendition is available.
        return fixedWidth?.gif?.url ?: movieGifContentData.url
    }

    override val shareTextSettings: ShareTextSettings?
        get() = movieGifContentData.shareTextSettings

    override val shareTexts: List<String>?
        get() = movieGifContentData.shareTexts?.map { it.text }





    override val isFromPrediction: Boolean
        get() = fromPrediction

    private var headSupported = false
    override val contentType = "movieGif"
    val webpUrl = movieGifContentData.fixedWidth512?.webp?.url
    val webpSize = movieGifContentData.fixedWidth512?.webp?.size ?: 0
    val fixedWidth512AspectRatio: String? =
        movieGifContentData.fixedWidth512?.let { "${it.width}:${it.height}" }
    /**
     * Each watermarked field falls back on its own. If the watermarked rendition exists but has no
     * WebP URL, the plain WebP URL is used.
     */
    val watermarkedUrl = movieGifContentData.watermarkedFixedWidth512?.webp?.url ?: webpUrl
    val watermarkedSize =
        movieGifContentData.watermarkedFixedWidth512?.webp?.size ?: webpSize
    val watermarkedAspectRatio: String? =
        movieGifContentData.watermarkedFixedWidth512?.let { "${it.width}:${it.height}" }
            ?: fixedWidth512AspectRatio
    val gifId = movieGifContentData.gifId
    /**
     * Prefers the small GIF, then the tiny one, and is null when neither exists.
     */
    val gifUrl =
        movieGifContentData.fixedWidthSmall?.gif?.url
            ?: movieGifContentData.fixedWidthTiny?.gif?.url
    private var otfSupported = false

    init {
        this.otfSupported = otfSupported
    }

    // Picks the rendition for the screen density, falling back to any available one
    private fun selectFixedWidth(context: Context): MovieGifContentData.FixedWidth? {
        val fixedWidthTiny =
            movieGifContentData
        // xxhdpi and xxxhdpi use the full rendition, xhdpi medium, hdpi small and anything else
        // tiny. If that rendition is null, small, medium and full are tried in that order, and the
        // result is null only when none exist.
        return when (ThemeUtil.getScreenResolution(context)) {
            "xxxhdpi" -> fixedWidthTiny.fixedWidthFull
            "xxhdpi" -> fixedWidthTiny.fixedWidthFull
            "hdpi" -> fixedWidthTiny.fixedWidthSmall
            "xhdpi" -> fixedWidthTiny.fixedWidthMedium
            else -> fixedWidthTiny.fixedWidthTiny
        } ?: fixedWidthTiny.fixedWidthSmall
        ?: fixedWidthTiny.fixedWidthMedium
        ?: fixedWidthTiny.fixedWidthFull
    }

    override val aspectRatio: String
        get() = computeAspectRatio()

    override fun getAspectRatio(
        metadata: ContentMetadata
    ): String {
        // The ratio is the second element of the resolver's pair, and a null result gives 1:1.
        // computeAspectRatio also updates width and height as a side effect.
        return MovieGifUrlResolver.INSTANCE.resolveShareUrl(
            webpUrl,
            webpSize,
            gifUrl,
            metadata,
            fixedWidth512AspectRatio,
            computeAspectRatio()
        )?.second ?: "1:1"
    }

    override val isHeadSupported: Boolean
        get() = headSupported

    override val isOtfSupported: Boolean
        get() = otfSupported
}
