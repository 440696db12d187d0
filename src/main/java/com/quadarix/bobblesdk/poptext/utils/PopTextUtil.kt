package com.quadarix.bobblesdk.poptext.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Draws the user's text in a PopText style (font colour, up to three outlines, the style's font)
 * for the top-bar preview, the content row and sharing, and remembers the style of the session.
 */
class PopTextUtil {
    /** The style picked at random for this session. */
    var mPopTextModelItem: PopTextModelItem? = null

    /** The style whose keywords match the typed text; it wins over [mPopTextModelItem]. */
    var mPopTextMappedStyle: PopTextModelItem? = null
    var mTypeface: Typeface? = null
    var forBrandingOnly = false
    var styleSetFromWhiteList = false
    var languageCode: String? = null

    /** 1 when the last shared file carries a watermark, else 0. */
    var isWaterMarkUsed = 0
    var watermarkType: String? = null

    val currentStyleId: Int
        get() = currentStyle?.styleId ?: -1

    private val currentStyle get() = mPopTextMappedStyle ?: mPopTextModelItem

    /** Maps [text] to the style whose keywords it contains, white-listed phrases first. */
    fun preparePopTextStyle(text: String) {
        val words = PopTextData.getPopTextWhiteListedWord().orEmpty()
        styleSetFromWhiteList = words.any { text.contains(it, ignoreCase = true) }
        mPopTextMappedStyle = PopTextData.getPopTextStyleWithMapping().firstOrNull { style ->
            style.keywords?.any { text.contains(it, ignoreCase = true) } == true
        }
    }

    /** The content-row image of [text] in [model], as a PNG file. */
    suspend fun getMultiLinePopText(text: String, model: PopTextModelItem): File? =
        render(text, model, 300.dp, 150.dp, null)?.let { writeFile(it, ".png") }

    suspend fun generatePopTextPreviewV2(
        text: String, maxWidth: Int, maxHeight: Int, truncateAt: TextUtils.TruncateAt, minLength: Int?,
    ): BobbleResult<Pair<String, Bitmap>> {
        val style = currentStyle ?: return BobbleResult.failure("No PopText style")
        if (minLength != null && text.length < minLength) return BobbleResult.failure("Text too short")
        val bitmap = render(text, style, maxWidth, maxHeight, truncateAt) ?: return BobbleResult.failure("Nothing to draw")
        return BobbleResult.success(text to bitmap)
    }

    suspend fun generatePopTextPreview(
        text: String, context: Context, maxWidth: Int, maxHeight: Int,
        truncateAt: TextUtils.TruncateAt = TextUtils.TruncateAt.END, minLength: Int? = null,
    ): Optional<Pair<String, Bitmap>> {
        val style = currentStyle ?: return Optional.None
        if (minLength != null && text.length < minLength) return Optional.None
        return render(text, style, maxWidth, maxHeight, truncateAt)?.let { Optional.Value(text to it) } ?: Optional.None
    }

    suspend fun generatePreviewForPopTextModelV2(text: String, maxWidth: Int, maxHeight: Int, model: PopTextModelItem): BobbleResult<Bitmap> =
        render(text, model, maxWidth, maxHeight, TextUtils.TruncateAt.END)?.let { BobbleResult.success(it) }
            ?: BobbleResult.failure("Nothing to draw")

    suspend fun generatePreviewLegacy(text: String, context: Context, maxWidth: Int, maxHeight: Int, model: PopTextModelItem): Bitmap? =
        render(text, model, maxWidth, maxHeight, TextUtils.TruncateAt.END)

    /** The shareable file of [text] in the session's style. */
    suspend fun bitmapToUriConverter(text: String, context: Context): Optional<File> =
        currentStyle?.let { bitmapToUriConverter(text, context, it, ".png") } ?: Optional.None

    /** The shareable file of [text] in [model] ([extension] ".png" or ".webp"), watermarked when PopText watermarks are on. */
    suspend fun bitmapToUriConverter(text: String, context: Context, model: PopTextModelItem, extension: String): Optional<File> {
        var bitmap = render(text, model, (context.resources.displayMetrics.widthPixels * 0.8f).toInt(), 300.dp, null)
            ?: return Optional.None
        val watermark = PopTextData.watermarkDetails
        isWaterMarkUsed = 0
        watermarkType = null
        if (PopTextData.isPopWatermarkEnable && watermark != null) {
            ContentCoreSDK.watermarkInjectorModule.applyWatermarkToStaticContent(watermark, bitmap).getOrNull()?.let {
                bitmap = it
                isWaterMarkUsed = 1
                watermarkType = "default"
            }
        }
        return writeFile(bitmap, extension)?.let { Optional.Value(it) } ?: Optional.None
    }

    private suspend fun render(text: String, model: PopTextModelItem, maxWidth: Int, maxHeight: Int, truncateAt: TextUtils.TruncateAt?): Bitmap? {
        if (text.isBlank() || maxWidth <= 0 || maxHeight <= 0) return null
        val typeface = model.font?.url?.let { runCatching { BobbleCoreSDK.fontDownloader.getFontTypeface(it, LEGACY_PREVIEW_FONT_DELAY) }.getOrNull() }
            ?: mTypeface ?: Typeface.DEFAULT_BOLD
        // Outlines from the outermost in: each one is as wide as itself plus the ones inside it.
        val strokes = listOfNotNull(model.stroke3?.let { it.color to it.width }, model.stroke2?.let { it.color to it.width }, model.stroke1?.let { it.color to it.width })
        val pad = strokes.sumOf { it.second }.dp
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { this.typeface = typeface }
        var size = (PopTextData.popTextSize.takeIf { it > 0 } ?: 28).dp.toFloat()
        var layout: StaticLayout
        do {
            paint.textSize = size
            val width = minOf(maxWidth - 2 * pad, paint.measureText(text).toInt() + 1).coerceAtLeast(1)
            layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width).setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setEllipsize(truncateAt).setMaxLines(if (truncateAt != null) 2 else Int.MAX_VALUE).build()
            size -= 2f
        } while (layout.height + 2 * pad > maxHeight && size > 8.dp)
        return withContext(Dispatchers.Default) {
            val bitmap = Bitmap.createBitmap(layout.width + 2 * pad, layout.height + 2 * pad, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.translate(pad.toFloat(), pad.toFloat())
            var width = pad * 2f
            strokes.forEach { (color, stroke) ->
                paint.style = Paint.Style.STROKE
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeWidth = width
                paint.color = parse(color, Color.BLACK)
                layout.draw(canvas)
                width -= stroke.dp * 2f
            }
            paint.style = Paint.Style.FILL
            paint.color = parse(model.font?.color, Color.WHITE)
            layout.draw(canvas)
            bitmap
        }
    }

    private fun parse(color: String?, fallback: Int) = runCatching { Color.parseColor(color) }.getOrDefault(fallback)

    private suspend fun writeFile(bitmap: Bitmap, extension: String): File? = withContext(Dispatchers.IO) {
        runCatching {
            val dir = FileUtil.createDirAndGetPath(PopTextSdk.rootDir, "sharing")
            val file = File(FileUtil.join(dir, "${System.currentTimeMillis()}$extension"))
            FileOutputStream(file).use {
                @Suppress("DEPRECATION")
                bitmap.compress(if (extension == ".webp") Bitmap.CompressFormat.WEBP else Bitmap.CompressFormat.PNG, 100, it)
            }
            file
        }.getOrNull()
    }
}
