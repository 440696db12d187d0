package com.quadarix.bobblesdk.content_core.interfaces.watermark

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.File

/**
 * Where and how a watermark goes on shared content. The image comes from [waterMarkUrl]; when it can't
 * be had, [fallBackResource] (a drawable shipped with the app) is drawn instead.
 */
sealed class WatermarkDetails {
    abstract val waterMarkUrl: String
    var fallBackResource: Int? = null
    var useCache: Boolean = false
    var usedFallBackResource: Boolean = false
    var waterMarkPath: String? = null

    /** Tells watermarked copies of one file apart by the watermark put on them. */
    val watermarkHash: String get() = Integer.toHexString(hashCode())

    suspend fun getWaterMarkBitmap(forceCache: Boolean = false): Result<Bitmap> = runCatching {
        val path = waterMarkPath?.takeIf { File(it).exists() }
            ?: ContentCoreSDK.watermarkInjectorModule.getWatermarkPath(this, forceCache || useCache)
        val bitmap = path?.let { BitmapFactory.decodeFile(it) }
        usedFallBackResource = bitmap == null
        bitmap ?: fallBackResource?.let { BitmapFactory.decodeResource(ContentCoreSDK.applicationContext.resources, it) }
            ?: throw Exception("Watermark not available")
    }

    /** The watermark scaled to [widthFraction] of [contentWidth], keeping its aspect ratio. */
    suspend fun createScaledBitmap(contentWidth: Int, widthFraction: Float, forceCache: Boolean = false): Bitmap? {
        val bitmap = getWaterMarkBitmap(forceCache).getOrNull() ?: return null
        val width = (contentWidth * widthFraction).toInt().coerceAtLeast(1)
        val height = (bitmap.height * width / bitmap.width.toFloat()).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true).also { if (it !== bitmap) bitmap.recycle() }
    }

    fun preload() = ContentCoreSDK.watermarkInjectorModule.preDownloadWatermark(this)

    /** x, y and width are fractions of the content's size. */
    @JsonClass(generateAdapter = true)
    data class StaticWaterMarkDetails(val url: String, val x: Float, val y: Float, val width: Float) : WatermarkDetails() {
        override val waterMarkUrl: String get() = url
    }

    /** Drawn by the native converter into each frame of a GIF or animated WebP along [timeline]. */
    @JsonClass(generateAdapter = true)
    data class AnimatedWaterMarkDetails(
        val path: String,
        val timeline: List<Timeline>,
        val type: String,
        val url: String,
        @Json(name = "z-index") val zIndex: Float
    ) : WatermarkDetails() {
        override val waterMarkUrl: String get() = url
    }

    /** Placed in a corner ([corner], e.g. "bottom_right") of a frame grown around the content. */
    @JsonClass(generateAdapter = true)
    data class CornerAlignedWatermarkDetails(
        val url: String,
        val watermarkPadding: Int,
        val width: Float,
        val corner: String,
        val watermarkPaddingPercent: Float? = null,
        val cornerPlacement: CORNERS = CORNERS.values().firstOrNull { it.name.equals(corner, true) } ?: CORNERS.BOTTOM_RIGHT
    ) : WatermarkDetails() {
        override val waterMarkUrl: String get() = url
    }
}
