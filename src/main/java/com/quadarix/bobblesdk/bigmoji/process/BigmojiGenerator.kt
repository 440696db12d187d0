/*
 * Renders an emoji string into a bitmap, optionally puts a background behind it and, for export,
 * stamps watermarks on it. It then writes the image to a file whose format is picked from the
 * receiver's supported MIME types. generateBigmoji draws through createTextAsBitmapRelativeToPhase
 * and then applyWatermark. The watermark list it takes comes from getWatermark, which uses the
 * content's own placements or falls back to preference-based defaults. getShareableUri picks
 * between getShareablePath and getWhatsappShareablePath to write the file.
 */
package com.quadarix.bobblesdk.bigmoji.process

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat.JPEG
import android.graphics.Bitmap.CompressFormat.PNG
import android.graphics.Bitmap.CompressFormat.WEBP
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.emoji2.text.EmojiCompat
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData
import com.quadarix.bobblesdk.bigmoji.data.dto.Placement
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiPref
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class BigmojiGenerator {

    /**
     * Draws only the first layout line into a bitmap sized to that line, then scales it to a
     * square. The side is alteredSize plus (baseSize - alteredSize) / maxPhase, integer-divided
     * first, times (phase - 1). For example, base 512, altered 256, maxPhase 4 and phase 3 give
     * 256 + 64 * 2 = 384. With the defaults the side is 512.
     */
    private fun createTextAsBitmapRelativeToPhase(
        txt: String,
        phase: Int = 4,
        baseSize: Int = 512,
        alteredSize: Int = 512,
        maxPhase: Int = 4
    ): Bitmap {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 250.0f
            color = Color.BLACK
        }
        // If EmojiCompat is not initialised, or process yields null, the raw text is drawn
        // instead.
        val gText = try {
            EmojiCompat.get().process(txt)!!
        } catch (e: Exception) {
            txt
        }
        // The wrap width is baseSize. Text wider than that moves to later lines, which fall
        // outside the one-line-high bitmap and are clipped.
        val staticLayout = StaticLayout(
            gText,
            textPaint,
            baseSize,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        )
        // ascent() is negative, so negating it gives the distance from the top to the baseline.
        // Height is that distance plus descent, rounded.
        val baseline = -textPaint.ascent()
        var width = (staticLayout.getLineWidth(0) + 0.5f).toInt()
        var height = (baseline + textPaint.descent() + 0.5f).toInt()
        // An empty string measures zero width. Bitmap.createBitmap rejects zero sizes, so a
        // baseSize square is used instead.
        if (width < 1 || height < 1) {
            width = baseSize
            height = baseSize
        }
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        staticLayout.draw(Canvas(image))

        val size = alteredSize + (baseSize - alteredSize) / maxPhase * (phase - 1)
        // Width and height are forced equal, so the text's aspect ratio is stretched. The false
        // flag turns off filtering.
        return Bitmap.createScaledBitmap(image, size, size, false)
    }

    //Default watermarks config set through server or codebase
    private suspend fun getDefaultWatermarkForStaticContent(): ArrayList<WatermarkDetails> =
        coroutineScope {
            // Defaults apply only when enabled in preferences and no premium access token exists.
            // Otherwise the list stays empty.
            val result = ArrayList<WatermarkDetails>()

            if (isDefaultWatermarksEnabled() && BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens().isNullOrEmpty()) {
                try {
                    // Check for multiple watermarks
                    getDefaultWatermarkInfo()?.let { watermarks ->
                        watermarks.forEach { placement ->
                            result.add(
                                WatermarkDetails.StaticWaterMarkDetails(
                                    url = placement.url,
                                    x = placement.left,
                                    y = placement.top,
                                    width = placement.width
                                )
                            )
                        }
                        // A stored JSON list takes priority and ends the method, even if it parses
                        // to an empty list.
                        return@coroutineScope result
                    }

                    val seededWatermark = ContentCoreSDK.contentCoreConfig?.seededWatermark
                    // The URL is taken from the server default first, then from watermarkUrl. If
                    // neither is set, an entry is still built when a non-zero seeded watermark is
                    // configured, and that value becomes its fallBackResource. With none of these,
                    // the empty list is returned.
                    val watermarkUrl = (
                        BigmojiPref.defaultServerWatermark
                            ?: BigmojiPref.watermarkUrl
                            ?: if (seededWatermark != null && seededWatermark != 0) "" else null
                        ) ?: return@coroutineScope result
                    val watermarkWidth = BigmojiPref.watermarkWidth
                    val watermarkXpos = BigmojiPref.watermarkXpos
                    val watermarkYpos = BigmojiPref.watermarkYpos

                    result.add(
                        WatermarkDetails.StaticWaterMarkDetails(
                            url = watermarkUrl,
                            x = watermarkXpos,
                            y = watermarkYpos,
                            width = watermarkWidth
                        ).apply {
                            this.fallBackResource = seededWatermark
                        }
                    )
                } catch (e: Throwable) {
                    // Invalid watermark config: keep what was collected so far
                }
            }
            return@coroutineScope result
        }

    private fun isDefaultWatermarksEnabled(): Boolean {
        return BigmojiPref.defaultWatermarksEnable
    }

    private fun getDefaultWatermarkInfo(): List<Placement>? {
        // Parses the stored JSON array with the SDK's Moshi instance. Malformed JSON throws, and
        // the caller catches it.
        val defaultWatermarks = BigmojiPref.defaultWatermarks ?: return null

        val type = Types.newParameterizedType(
            MutableList::class.java,
            Placement::class.java
        )
        val jsonAdapter = BigmojiSDK.moshi.adapter<List<Placement>>(type)
        return jsonAdapter.fromJson(defaultWatermarks)
    }

    /**
     * Unlike the static path, this checks only the enable flag and not premium tokens.
     */
    suspend fun getDefaultWatermarkForAnimatedContent(): WatermarkDetails? = coroutineScope {
        if (!isDefaultWatermarksEnabled()) return@coroutineScope null
        BigmojiPref.defaultAnimatedWatermarkDetails
    }

    private fun getShareablePath(
        destPath: String,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat = PNG
    ): String? {
        // The name is the current time in milliseconds plus an extension. PNG and any format other
        // than WEBP or JPEG get .png.
        var imgPath = FileUtil.join(destPath, System.currentTimeMillis().toString())
        imgPath = when (compressFormat) {
            WEBP -> "$imgPath.webp"
            JPEG -> "$imgPath.jpeg"
            else -> "$imgPath.png"
        }
        try {
            val file = File(imgPath)
            file.createNewFile()
            val ostream = FileOutputStream(imgPath)
            ostream.use {
                bitmap.compress(compressFormat, 100, ostream)
                ostream.flush()
            }
            // The input bitmap is recycled only after a successful write, so callers must not use
            // it afterwards. On IOException it is left intact and null is returned.
            bitmap.recycle()
        } catch (e: IOException) {
            BLog.printStackTrace(e)
            return null
        }

        return imgPath
    }

    private fun getWhatsappShareablePath(
        destPath: String,
        bitmap: Bitmap
    ): String? {
        try {
            val imgPath = FileUtil.join(destPath, System.currentTimeMillis().toString() + ".webp")
            val fos: FileOutputStream
            val file = File(imgPath)
            file.createNewFile()

            // Scales to a 512x512 square with filtering and saves WEBP at quality 70. Only the
            // scaled bitmap is recycled here.
            val newBitmap = Bitmap.createScaledBitmap(
                bitmap,
                512,
                512,
                true
            )

            fos = FileOutputStream(file.absolutePath)
            fos.use {
                newBitmap.compress(WEBP, 70, fos)
                fos.flush()
            }

            newBitmap.recycle()

            return file.absolutePath
        } catch (e: IOException) {
            BLog.printStackTrace(e)
            return null
        }
    }

    suspend fun applyWatermark(
        stickerBitmap: Bitmap,
        watermarks: List<WatermarkDetails?>,
        watermarkType: String?
    ): Pair<Bitmap, String?> {
        // Watermarks are drawn onto the bitmap returned by toMutableBitmap.
        val bitmap = with(BitmapUtils) { stickerBitmap.toMutableBitmap() }
        var modifiedWatermarkType: String? = null
        // Non-null entries are applied in list order, and failures returned by the injector are
        // dropped through getOrNull. The reported type comes from the last non-null entry. It is
        // "seeded" if that entry used its fallback resource, otherwise watermarkType, or
        // "default-config" when that is null. If the list has no non-null entries, the type stays
        // null.
        watermarks.forEach { watermarkDetails ->
            if (watermarkDetails != null) {
                ContentCoreSDK.watermarkInjectorModule.applyWatermarkToStaticContent(
                    watermarkDetails = watermarkDetails,
                    contentBitmap = bitmap
                ).getOrNull()
                modifiedWatermarkType = if (watermarkDetails.usedFallBackResource) {
                    "seeded"
                } else {
                    watermarkType
                } ?: "default-config"
            }
        }

        return Pair(bitmap, modifiedWatermarkType)
    }

    fun extractWatermarkDetails(watermarks: List<WatermarkDetails>): WatermarkDetails? {
        // Returns the first static watermark, or null if there is none.
        return watermarks.firstOrNull { it is WatermarkDetails.StaticWaterMarkDetails }
    }

    /**
     * @watermarkDetails are the watermarks to be applied
     * @watermarkType is a string indicating the type of watermark applied
     */
    suspend fun generateBigmoji(
        data: BigmojiContentData,
        watermarkDetails: List<WatermarkDetails>,
        watermarkType: String? = null,
        isForExport: Boolean,
        canApplyBackground: Boolean = false
    ): Pair<Bitmap?, String?> = withContext(Dispatchers.Default) {
        // Runs on Dispatchers.Default because text layout, scaling and watermarking are CPU-bound.
        var bitmap: Bitmap? =
            createTextAsBitmapRelativeToPhase(
                txt = data.emoji
            )

        if (bitmap == null) {
            return@withContext Pair(null, null)
        }

        // The background transformation produces the bitmap used from here on, and the
        // pre-background one is recycled. A null result ends with a pair of nulls.
        if (canApplyBackground) {
            val tempBitmap = bitmap
            bitmap = BitmapUtils.applyBackgroundTransformation(bitmap)
            tempBitmap.recycle()
        }

        if (bitmap == null) {
            return@withContext Pair(null, null)
        }

        val watermarkCategory = watermarkType

        // Watermarks are applied only for export and only when enableWatermark is exactly true, so
        // null counts as false. In other cases the bitmap is returned with a null type.
        if (!isForExport || data.enableWatermark != true) {
            return@withContext Pair(bitmap, null)
        }

        return@withContext applyWatermark(bitmap, watermarkDetails, watermarkCategory)
    }

    fun getBigmojiFromContentData(
        bigmojiContentData: BigmojiContentData,
        isPredicted: Boolean = false
    ): BobbleContent {
        // A missing imageId becomes -1.
        return BigmojiBobbleContent(
            bigmojiContentData = bigmojiContentData,
            uniqueContentId = bigmojiContentData.imageId ?: -1,
            isFromPrediction = isPredicted
        )
    }

    fun getShareableUri(
        destPath: String,
        bitmap: Bitmap,
        supportedMimeTypes: List<String>
    ): Pair<String?, String> {
        // Checks in a fixed priority order: the sticker WEBP type first, then png, webp, jpeg,
        // jpg. For example, ["image/webp", "image/png"] yields PNG. An empty list or no match
        // falls back to PNG. The path in the pair is null if writing failed.
        return if (supportedMimeTypes.isEmpty()) {
            Pair(getShareablePath(destPath, bitmap), "image/png")
        } else if (supportedMimeTypes.contains("image/webp.wasticker")) {
            Pair(
                getWhatsappShareablePath(destPath, bitmap),
                "image/webp.wasticker"
            )
        } else if (supportedMimeTypes.contains("image/png")) {
            Pair(
                getShareablePath(destPath, bitmap, PNG),
                "image/png"
            )
        } else if (supportedMimeTypes.contains("image/webp")) {
            Pair(
                getShareablePath(destPath, bitmap, WEBP),
                "image/webp"
            )
        } else if (supportedMimeTypes.contains("image/jpeg")) {
            Pair(
                getShareablePath(destPath, bitmap, JPEG),
                "image/jpeg"
            )
        } else if (supportedMimeTypes.contains("image/jpg")) {
            Pair(
                getShareablePath(destPath, bitmap, JPEG),
                "image/jpg"
            )
        } else {
            Pair(getShareablePath(destPath, bitmap), "image/png")
        }
    }

    internal suspend fun getWatermark(bigmojiBobbleContent: BigmojiBobbleContent): ArrayList<WatermarkDetails> {
        val watermarks = ArrayList<WatermarkDetails>()
        // Content placements are kept only when left, top and width are all strictly positive, so
        // an entry at x = 0 is dropped. Defaults are used only when watermarkDetails or placements
        // is null. A list whose entries are all filtered out returns empty without consulting the
        // defaults.
        bigmojiBobbleContent.bigmojiContentData.watermarkDetails?.placements?.let { placements ->
            placements.forEach { item ->
                if (item.left > 0.0f && item.width > 0.0f && item.top > 0.0f) {
                    watermarks.add(
                        WatermarkDetails.StaticWaterMarkDetails(
                            url = item.url,
                            x = item.left,
                            y = item.top,
                            width = item.width
                        )
                    )
                }
            }
        } ?: run {
            watermarks.addAll(getDefaultWatermarkForStaticContent())
        }

        return watermarks
    }
}
