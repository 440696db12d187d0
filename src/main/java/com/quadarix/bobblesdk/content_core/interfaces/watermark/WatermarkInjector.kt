/*
 * Puts a watermark image onto content, either as a file on disk or as an in-memory bitmap, and
 * wraps every outcome in a BobbleResult. Animated files go to the native converter. Static files
 * are decoded, run through the bitmap overload, and then written back in the same compression
 * format as the input. By default each file method writes to the input path with
 * "_<watermarkHash>" appended, and returns an existing file at that path straight away instead of
 * redoing the work. The two remaining methods fetch the watermark image through WatermarkManager,
 * either as a lookup that returns a path or as a background preload.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.WatermarkManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.appendToFileName
import com.quadarix.bobblesdk.core.utils.exists
import com.quadarix.bobblesdk.core.utils.extension
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Has no fields, so each call depends only on its arguments and on the SDK singletons it reaches.
 */
class WatermarkInjector {

    /**
     * If appendToFileName returns null, the default destination is the input path itself.
     */
    suspend fun applyWatermarkToAnimatedContent(
        watermarkDetails: WatermarkDetails, inputFilePath: String, destinationPath: String = inputFilePath.appendToFileName(
            suffix = "_${watermarkDetails.watermarkHash}"
        ) ?: inputFilePath
    ): BobbleResult<String> {
        return withContext(Dispatchers.Default) {
            // Only the animated subtype is accepted here, and any other subtype fails before the
            // file system is touched.
            if (watermarkDetails !is WatermarkDetails.AnimatedWaterMarkDetails) return@withContext BobbleResult.failure("Incorrect watermark type")

            val watermarkApplied = kotlin.runCatching {
                val fileExists = withContext(Dispatchers.IO) { destinationPath.exists }
                // An existing destination is taken as an already watermarked result, so repeated
                // calls with the same hash reuse the file.
                if (fileExists) return@runCatching true

                // The extension is compared as is with "gif", and every other extension is sent to
                // the WebP converter.
                if (inputFilePath.extension == "gif") {
                    // If no native converter is available, the elvis gives false, which ends in
                    // the "Unable to apply watermark" failure below.
                    ContentCoreSDK.getNativeConverter()?.applyWatermarkToGIF(
                        inputFilePath, destinationPath, waterMarkDetails = watermarkDetails
                    ) ?: false
                } else {
                    ContentCoreSDK.getNativeConverter()?.applyWatermarkToWebP(
                        inputFilePath, destinationPath, waterMarkDetails = watermarkDetails
                    ) ?: false
                }
            }
            // Exceptions thrown by the existence check or the converter become a failure that
            // carries the exception, while a plain false becomes the generic failure.
            watermarkApplied.exceptionOrNull()?.let { return@withContext BobbleResult.failure(it) }
            if (watermarkApplied.getOrDefault(false)) {
                BobbleResult.success(destinationPath)
            } else {
                BobbleResult.failure("Unable to apply watermark")
            }
        }
    }

    suspend fun applyWatermarkToStaticContent(
        watermarkDetails: WatermarkDetails,
        inputFilePath: String,
        forceCacheForWatermark: Boolean = false,
        destinationFilePath: String = inputFilePath.appendToFileName(
            suffix = "_${watermarkDetails.watermarkHash}"
        ) ?: inputFilePath
    ): BobbleResult<String> = withContext(Dispatchers.IO) {
        val watermarkedFilePath = runCatching {
            // A cached file is returned without decoding anything.
            if (destinationFilePath.exists) return@runCatching destinationFilePath
            val contentBitmap = BitmapFactory.decodeFile(inputFilePath)
                ?: return@withContext BobbleResult.failure("Unable to create content bitmap")
            val result =
                applyWatermarkToStaticContent(watermarkDetails, contentBitmap, forceCacheForWatermark)
            // The failure from the bitmap overload is rethrown so that runCatching catches it and
            // it is reported at the exceptionOrNull check below.
            if (!result.isSuccess) throw (result.value as BobbleResult.Failure).exception
            val resultBitmap = result.getOrNull()
                ?: throw Exception(IllegalStateException())
            // The format comes from the input path, so the output keeps the input's format, and
            // quality 100 is passed.
            val compressFormat = with(BitmapUtils) { inputFilePath.filePathBitmapCompressionFormat }
            FileOutputStream(destinationFilePath).use {
                resultBitmap.compress(compressFormat, 100, it)
            }
            // Both bitmaps are recycled once the file is written; the caller only receives the
            // path.
            resultBitmap.recycle()
            contentBitmap.recycle()
            destinationFilePath
        }
        watermarkedFilePath.exceptionOrNull()?.let { return@withContext BobbleResult.failure(it) }
        val filePath = watermarkedFilePath.getOrNull()
            ?: return@withContext BobbleResult.failure(IllegalStateException())
        BobbleResult.success(filePath)
    }

    suspend fun getWatermarkPath(
        watermarkDetails: WatermarkDetails, forceCache: Boolean = false
    ): String? {
        // An empty URL returns null without asking WatermarkManager.
        if (watermarkDetails.waterMarkUrl.isEmpty()) return null
        // As a side effect, a non-null path is also stored in watermarkDetails.waterMarkPath.
        return WatermarkManager.getWatermark(watermarkDetails.waterMarkUrl, forceCache).first?.apply {
            watermarkDetails.waterMarkPath = this
        }
    }

    fun preDownloadWatermark(
        watermarkDetails: WatermarkDetails
    ) {
        // Fire-and-forget on the application scope: this returns at once and surfaces no result or
        // error.
        BobbleCoreSDK.applicationScope.launch {
            WatermarkManager.preloadWatermark(watermarkDetails.waterMarkUrl)
        }
    }

    suspend fun applyWatermarkToStaticContent(
        watermarkDetails: WatermarkDetails, contentBitmap: Bitmap, forceCacheForWatermark: Boolean = false
    ): BobbleResult<Bitmap> = withContext(Dispatchers.Default) {
        val bitmapWithWatermark = runCatching {
            when (watermarkDetails) {
                is WatermarkDetails.StaticWaterMarkDetails -> {
                    // The watermark is drawn over a mutable copy of the content, so the output has
                    // the content's size.
                    val mutableBitmap = with(BitmapUtils) { contentBitmap.toMutableBitmap(false) }
                    val waterMarkBitmap =
                        watermarkDetails.getWaterMarkBitmap(forceCacheForWatermark)
                            .getOrNull()
                            ?: throw Exception("Failed to get Watermark")
                    // watermarkDetails.width is a fraction of the content width, and the height
                    // keeps the watermark's aspect ratio. For example, with content 1000x800,
                    // width 0.2 and a 100x50 watermark, width is 200 and height is 50*2=100.
                    val width = mutableBitmap.width * watermarkDetails.width
                    val height = waterMarkBitmap.height * (width / waterMarkBitmap.width)
                    var x = mutableBitmap.width * watermarkDetails.x
                    // The position is clamped so the watermark stays inside. Continuing the
                    // example, x=0.9 gives 900, 900+200>=1000, so x becomes 800; y=0.5 gives 400,
                    // 500<800, so it stays.
                    if (x + width >= mutableBitmap.width) x = mutableBitmap.width - width
                    var y = mutableBitmap.height * watermarkDetails.y
                    if (y + height >= mutableBitmap.height) y = mutableBitmap.height - height
                    val scaledBitmap = Bitmap.createScaledBitmap(
                        waterMarkBitmap, width.toInt(), height.toInt(), false
                    )
                    // createScaledBitmap can return the same instance when the size is unchanged,
                    // so the source is recycled only when a new bitmap was made.
                    if (scaledBitmap !== waterMarkBitmap) waterMarkBitmap.recycle()
                    val canvas = Canvas(mutableBitmap)
                    canvas.drawBitmap(scaledBitmap, x, y, null)
                    mutableBitmap
                }

                is WatermarkDetails.CornerAlignedWatermarkDetails -> {
                    data class Padding(val width: Int, val height: Int)
                    data class Position(val x: Float, val y: Float)

                    // The output is 20% taller than the content, keeping its aspect ratio
                    val outputBitmapAR =
                        contentBitmap.width  * 1f / contentBitmap.height
                    val outputBitmapHeight =
                        contentBitmap.height + (contentBitmap.height * 0.2).toInt()
                    // For example, 1000x800 content gives height 800+160=960 and width
                    // 960*1.25=1200.
                    val outputBitmapWidth = (outputBitmapHeight * outputBitmapAR).toInt()

                    val outputBitmap = Bitmap.createScaledBitmap(
                        contentBitmap, outputBitmapWidth, outputBitmapHeight, false
                    )

                    // The watermark is scaled against the content width, not the larger output
                    // width.
                    val waterMarkImage = watermarkDetails.createScaledBitmap(
                        contentBitmap.width, watermarkDetails.width, forceCacheForWatermark
                    ) ?: return@withContext BobbleResult.failure(IllegalStateException())
                    val waterMarkLayoutWidth = waterMarkImage.width.toFloat()
                    val waterMarkLayoutHeight = waterMarkImage.height.toFloat()
                    // Percent padding takes precedence, and the percent value is multiplied
                    // directly, so 0.05 on 1200x960 gives 60x48. Otherwise the fixed
                    // watermarkPadding is used on both axes.
                    val padding =
                        watermarkDetails.watermarkPaddingPercent?.toFloat()?.let { paddingPercent ->
                            Padding(
                                (outputBitmap.width * paddingPercent).toInt(),
                                (outputBitmap.height * paddingPercent).toInt()
                            )
                        } ?: watermarkDetails.watermarkPadding.let { Padding(it, it) }

                    // Corner cases inset both axes by the padding. The CENTER_* cases centre on
                    // one axis and ignore padding there, and outputBitmap.height / 2 and width / 2
                    // are integer divisions.
                    val outputBitmapCompared = when (watermarkDetails.cornerPlacement) {
                        CORNERS.TOP_LEFT -> Position(
                            padding.width.toFloat(), padding.height.toFloat()
                        )

                        CORNERS.BOTTOM_LEFT -> Position(
                            padding.width.toFloat(),
                            outputBitmap.height - (waterMarkLayoutHeight + padding.height)
                        )

                        CORNERS.TOP_RIGHT -> Position(
                            outputBitmap.width - (padding.width + waterMarkLayoutWidth),
                            padding.height.toFloat()
                        )

                        CORNERS.BOTTOM_RIGHT -> Position(
                            outputBitmap.width - (waterMarkLayoutWidth + padding.width),
                            outputBitmap.height - (waterMarkLayoutHeight + padding.height)
                        )

                        CORNERS.CENTER_LEFT -> Position(
                            padding.width.toFloat(),
                            outputBitmap.height / 2 - waterMarkLayoutHeight / 2
                        )

                        CORNERS.CENTER_RIGHT -> Position(
                            outputBitmap.width - (padding.width + waterMarkLayoutWidth),
                            outputBitmap.height / 2 - waterMarkLayoutHeight / 2
                        )

                        CORNERS.CENTER_TOP -> Position(
                            outputBitmap.width / 2 - waterMarkLayoutWidth / 2,
                            padding.height.toFloat()
                        )

                        CORNERS.CENTER_BOTTOM -> Position(
                            outputBitmap.width / 2 - waterMarkLayoutWidth / 2,
                            outputBitmap.height - (waterMarkLayoutHeight + padding.height)
                        )
                    }

                    // The blurred enlarged copy becomes the background behind the content.
                    val croppedMutableBitmap = BitmapUtils.blur(outputBitmap, 2)

                    val canvas = Canvas(croppedMutableBitmap)
                    // The original content is centred on top, leaving a blurred border; in the
                    // example it is drawn at (100, 80).
                    canvas.drawBitmap(
                        contentBitmap,
                        (outputBitmap.width - contentBitmap.width) / 2f,
                        (outputBitmap.height - contentBitmap.height) / 2f,
                        null
                    )
                    canvas.drawBitmap(
                        waterMarkImage, outputBitmapCompared.x, outputBitmapCompared.y, null
                    )
                    // The intermediate scaled bitmap and the watermark are recycled, while
                    // contentBitmap is left to the caller.
                    outputBitmap.recycle()
                    waterMarkImage.recycle()
                    croppedMutableBitmap
                }

                else -> throw Exception("Incorrect Watermark Details")
            }
        }
        // Any thrown exception, including "Incorrect Watermark Details" for unsupported subtypes,
        // becomes a failure.
        bitmapWithWatermark.exceptionOrNull()?.let { return@withContext BobbleResult.failure(it) }
        val bitmap = bitmapWithWatermark.getOrNull()
            ?: return@withContext BobbleResult.failure(IllegalStateException())
        BobbleResult.success(bitmap)
    }
}
