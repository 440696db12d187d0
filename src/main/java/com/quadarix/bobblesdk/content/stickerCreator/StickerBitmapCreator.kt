/*
 * Builds one sticker image by drawing image files found under a layer directory onto a single ARGB
 * canvas, in the order `sticker.layers` lists their names. `composeLayers` drives the work: each
 * layer name draws one of four things, namely a matching image file, a head from `HeadLayer`, a
 * recoloured character mask (`buildMaskedCharacter`), or custom text
 * (`renderTextLayer`/`drawText`). Every decoded or rendered layer goes through
 * `replaceCachedBitmap` before it is drawn, so the previous intermediate bitmap is recycled first.
 * Text is fitted by lowering the font size in steps of 5, then drawn with up to three strokes, the
 * fill and an optional shadow.
 */
package com.quadarix.bobblesdk.content.stickerCreator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.preferences.ContentPrefs
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.stickerCreator.head_layer.HeadLayer
import com.quadarix.bobblesdk.content_core.head.HeadAddOnProcessor
import com.quadarix.bobblesdk.content_core.util.ContentFontManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Holds one sticker description and composes its layers. `cachedBitmap` is shared mutable state,
 * so calls on one instance should not overlap.
 */
class StickerBitmapCreator(
    private val sticker: BobbleSticker,
) {
    /**
     * The most recent intermediate layer bitmap. It is replaced, and the old one recycled, only
     * through `replaceCachedBitmap`.
     */
    private var cachedBitmap: Bitmap? = null

    /**
     * Set to a message only when the sticker has no layers, just before `composeLayers` throws.
     */
    private var lastError: String = ""

    /**
     * Returns null as soon as any input is missing: colour lists, mask file, recolour result or
     * alpha file. The caller then falls back to the plain character image.
     */
    private fun buildMaskedCharacter(layerDir: String, head: BobbleHead?): Bitmap? {
        val custom = sticker.customHeadDetails ?: return null
        val sourceColorsHex = custom.maskImageTemplateColors ?: return null
        val targetColors = custom.maskImageReplacementColors ?: return null

        // Requires a file named `character_mask` plus an extension somewhere under `layerDir`. It
        // is decoded mutable so it can be recoloured.
        val maskPath = findFilePath(layerDir, "character_mask") ?: return null
        val mask = decodeBitmap(maskPath, true) ?: return null

        val colored = com.quadarix.bobblesdk.content.stickerCreator.dynamic.MaskRenderer.INSTANCE.applyColors(
            BobbleStaticContentSDK.applicationContext,
            mask,
            sourceColorsHex,
            targetColors,
            head?.faceTone,
                custom.maskImageTemplateColorReplacementThresholdPercentage.coerceIn(0, 100),
        ) ?: return null

        val alphaPath = findFilePath(layerDir, "character_alpha") ?: return null
        val alpha = decodeBitmap(alphaPath, true) ?: return null

        // Combines the alpha image with the recoloured mask to produce the final character bitmap.
        return com.quadarix.bobblesdk.content.stickerCreator.dynamic.MaskRenderer.INSTANCE.overlay(alpha, colored)
    }

    /**
     * Returns null for a null path or a missing file. `BitmapFactory` also yields null for a file
     * it cannot decode. Only the mutable case passes options.
     */
    private fun decodeBitmap(path: String?, isMutable: Boolean): Bitmap? {
        return if (path == null) {
            null
        } else {
            val options = BitmapFactory.Options()
            options.inMutable = isMutable
            val dynamicLayerFile = File(path)
            if (dynamicLayerFile.exists()) {
                if (isMutable) {
                    BitmapFactory.decodeFile(path, options)
                } else {
                    BitmapFactory.decodeFile(path)
                }
            } else {
                null
            }
        }
    }

    /**
     * Walks the directory tree top-down, including subfolders, and returns the first file whose
     * name is `fileName`, a dot and at least one more character. `background.png` matches, but
     * `background` and `character_mask.png` do not match for `background` and `character`
     * respectively.
     */
    private fun findFilePath(
        path: String,
        fileName: String,
    ): String? {
        val rootDir = File(path)
        val regex = "$fileName\\..+".toRegex()

        val walkTopDownSequence = rootDir.walk()
        val fileList: List<File> =
            walkTopDownSequence
                .filter { regex.matches(it.name) }
                .toList()

        return if (fileList.isNotEmpty()) {
            fileList.first().absolutePath
        } else {
            null
        }
    }

    /**
     * Draws custom text into `bitmap` and returns it, or returns a shadowed replacement, or
     * returns null when no font size above zero fits the box. Positions and sizes scale by
     * `widthResizeFactor`. Any exception other than cancellation leaves the bitmap as drawn so far
     * and returns it.
     */
    private suspend fun drawText(
        widthResizeFactor: Float,
        text: String,
        bitmap: Bitmap,
        heightResizeFactor: Float,
        context: Context,
    ): Bitmap? {
        try {
            val displayText: CharSequence =
                try {
                    // If `EmojiCompat` is not ready or throws, the raw text is laid out instead.
                    androidx.emoji2.text.EmojiCompat.get().process(text)!!
                } catch (e: Exception) {
                    text
                }
            // Word widths are measured on the basic-font text, capped at 49 characters
            var basicFont = BobbleCoreSDK.appController.getBasicFont(text)
            if (basicFont.length > 49) {
                basicFont = basicFont.substring(0, 49)
            }
            val tileWidthDp =
                sticker.customTextDetails
                    ?.position
                    ?.width ?: 0
            val tileHeightDp =
                sticker.customTextDetails
                    ?.position
                    ?.height ?: 0
            val stroke3 = sticker.customTextDetails?.stroke3
            // Only `stroke3` (or else `stroke2`) and the shadow radius reserve space. For example,
            // `stroke3` width 8 plus shadow radius 4 gives 12, so a 300 dp tile at factor 2 yields
            // a `boxWidth` of 588.
            val strokeSizeTemp = stroke3?.width ?: sticker.customTextDetails?.stroke2?.width ?: 0
            var strokeSize: Int = strokeSizeTemp
            sticker.customTextDetails?.shadow?.radius?.let { shadowRadius ->
                strokeSize += shadowRadius
            }

            val tileHeight = (tileHeightDp * widthResizeFactor).toInt()
            val tileWidth = (tileWidthDp * widthResizeFactor).toInt()
            val boxWidth = (tileWidth - strokeSize)
            val boxHeight = (tileHeight - strokeSize)
            val boxLeft = sticker.customTextDetails?.position?.x ?: 0
            val boxTop = sticker.customTextDetails?.position?.y ?: 0
            val canvas = Canvas(bitmap)
            // Falls back to 350 when the sticker defines no font size.
            val textSize = sticker.customTextDetails?.font?.size ?: 350
            val paint = TextPaint()
            val fontUrl = sticker.customTextDetails?.font?.url
            var textTypeface: Typeface? = null
            // Paint styling, typeface and colour are applied only when a font URL exists.
            // Otherwise the layout uses `TextPaint` defaults apart from the size set in the loops.
            fontUrl?.let {
                paint.isAntiAlias = true
                paint.textSize = textSize.toFloat()
                paint.strokeJoin = Paint.Join.ROUND
                paint.style = Paint.Style.FILL
                val fontManager: FontManager = BobbleCoreSDK.fontDownloader ?: ContentFontManager()
                // Waits for the font with a 500 limit. If the font manager returns no typeface,
                // its default typeface is used.
                textTypeface = fontManager.getFontTypeface(it, 500L, priority = 0) ?: fontManager.getDefaultTypeface()

                paint.typeface = textTypeface

                try {
                    sticker.customTextDetails?.font?.color?.let {
                        paint.color = Color.parseColor(it)
                    }
                } catch (e: Exception) {
                    BLog.e("head_sticker", "Color parse exception occurred. color string is ${sticker.customTextDetails?.font?.color}")
                }
            }

            var currentTextSize = textSize
            lateinit var staticLayout: StaticLayout
            var totalTextHeight = 0

            // Shrink the text size until every word fits the box width
            var breakLoop = false
            // Starting at 350, sizes tried are 350, 345, 340 and so on. A start like 7 goes 7, 2,
            // then -3 and returns null, so the text layer draws nothing.
            while (!breakLoop) {
                if (currentTextSize <= 0) {
                    return null
                }

                paint.textSize = currentTextSize.toFloat()
                // Each word is checked alone because the height pass below lets `StaticLayout`
                // wrap between words.
                val words = basicFont.split(" ")
                var widthExceeded = false

                for (word in words) {
                    val wordWidth = paint.measureText(word)
                    if (wordWidth > boxWidth) {
                        widthExceeded = true
                        break
                    }
                }

                if (widthExceeded) {
                    currentTextSize -= 5 // Reduce the text size if the width is exceeded
                } else {
                    breakLoop = true
                }
            }
            breakLoop = false
            // Continues from the width-pass size and only ever shrinks, so the per-word width fit
            // still holds. The layout wraps the emoji-processed text, not the truncated
            // `basicFont`.
            while (!breakLoop) {
                if (currentTextSize <= 0) {
                    return null
                }
                paint.textSize = currentTextSize.toFloat()
                staticLayout = StaticLayout(displayText, paint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true)
                totalTextHeight = staticLayout.height
                if (totalTextHeight > boxHeight) {
                    currentTextSize -= 5 // Reduce the text size if it exceeds the box height
                } else {
                    break // Exit the loop if the text fits within the box
                }
            }

            val paintBorder = TextPaint()
            paintBorder.textSize = currentTextSize.toFloat()

            // Centres vertically with integer halving. For example, `boxTop` 50, factor 2,
            // `boxHeight` 400 and text height 250 give 100 + 75 = 175. Horizontal centring comes
            // from `ALIGN_CENTER` within `boxWidth`.
            val ty: Float = boxTop * widthResizeFactor + (boxHeight - totalTextHeight) / 2
            val tx: Float = boxLeft * widthResizeFactor
            // Layouts draw from the canvas origin, so the canvas is moved to the box corner.
            canvas.translate(tx, ty)
            textTypeface?.let {
                paintBorder.typeface = it
            }
            paintBorder.strokeJoin = Paint.Join.ROUND
            paintBorder.style = Paint.Style.STROKE
            paintBorder.isAntiAlias = true
            paintBorder.typeface = textTypeface

            // Drawing border 3
            sticker.customTextDetails?.stroke3?.let { border ->
                border.color?.let { color ->
                    try {
                        paintBorder.color = Color.parseColor(color)
                        paintBorder.isAntiAlias = true
                    } catch (e: IllegalArgumentException) {
                    }
                }
                border.width?.let { width ->
                    paintBorder.strokeWidth = (staticLayout.height.toFloat() * width.coerceAtMost(20) * .01).toFloat()
                }
                StaticLayout(displayText, paintBorder, boxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true).draw(canvas)
            }

            // Drawing border 2
            sticker.customTextDetails?.stroke2?.let { border ->
                border.color?.let { color ->
                    try {
                        paintBorder.color = Color.parseColor(color)
                    } catch (e: IllegalArgumentException) {
                    }
                }
                border.width?.let { width ->
                    paintBorder.strokeWidth = (staticLayout.height * width.coerceAtMost(20) * .01).toFloat()
                }
                StaticLayout(displayText, paintBorder, boxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true).draw(canvas)
            }

            // Drawing border 1
            sticker.customTextDetails?.stroke1?.let { border ->
                border.color?.let { color ->
                    try {
                        paintBorder.color = Color.parseColor(color)
                    } catch (e: IllegalArgumentException) {
                    }
                }
                border.width?.let { width ->
                    paintBorder.strokeWidth = (staticLayout.height * width.coerceAtMost(10) * .01).toFloat()
                }
                StaticLayout(displayText, paintBorder, boxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true).draw(canvas)
            }

            // Draw text on the canvas
            staticLayout.draw(canvas)

            // Undoes the box translation so the shadow is applied to the whole bitmap at its
            // normal position.
            canvas.translate(-(boxLeft * widthResizeFactor), -ty)

            sticker.customTextDetails?.shadow?.let { shadow ->
                val color = "#%08X".format(shadow.color)
                // Radius and offsets scale by the same factor as the text box.
                val radius: Float = shadow.radius?.toFloat()?.times(widthResizeFactor.toFloat()) ?: 0f
                val x = shadow.dx?.times(widthResizeFactor)?.toInt() ?: 0
                val y = shadow.dy?.times(widthResizeFactor)?.toInt() ?: 0
                val type = shadow.type ?: ""
                // Maps the type onto a `BlurMaskFilter.Blur` constant name. A missing or unknown
                // type throws here, and the outer catch returns the bitmap with text but no
                // shadow.
                val blur = BlurMaskFilter.Blur.valueOf(type.uppercase(Locale.getDefault()))

                val shadowBitmap: Bitmap = BitmapUtils.applyShadow(bitmap, color, radius, x, y, blur)
                // When `applyShadow` produced a new bitmap, the input is recycled and the caller
                // receives the new one.
                if (bitmap != shadowBitmap) {
                    bitmap.recycle()
                    return shadowBitmap
                }
            }

            return bitmap
        } catch (ex: Exception) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of returning a
            // partial bitmap.
            if (ex is CancellationException) {
                throw ex
            }
            ex.printStackTrace()
            return bitmap
        }
    }

    /**
     * Recycles the current cached bitmap unless it is already recycled, then stores the new one.
     * Any outside reference to the old bitmap becomes unusable after this call.
     */
    private fun replaceCachedBitmap(replaceWith: Bitmap?) {
        val cachedBitmap = this.cachedBitmap
        if (cachedBitmap?.isRecycled == false) {
            this.cachedBitmap?.recycle()
            this.cachedBitmap = null
        }
        this.cachedBitmap = replaceWith
    }

    /**
     * True only for heads whose gender is "female" while the preference is enabled.
     */
    private fun shouldShowHairBehindCharacter(head: BobbleHead): Boolean =
        head.gender == "female" &&
            ContentPrefs.getInstance().shouldShowFemaleHairBehindCharacter()

    /**
     * Canvas size comes from the `background` file, or 600x600 if there is none. Layers are drawn
     * unscaled at the origin, in list order. A name with no matching file draws nothing. Throws
     * when the sticker has no layers.
     */
    @Throws(Exception::class)
    suspend fun composeLayers(
        path: String,
        metadata: ContentCreationMetadata,
        headAddOnProcessor: HeadAddOnProcessor?
    ): Bitmap {
        val head = metadata.head
        val context = BobbleStaticContentSDK.applicationContext
        val backgroundImg = findFilePath(path, "background")
        // This decode only supplies the canvas size. The `background` layer decodes the file again
        // when it is reached.
        replaceCachedBitmap(decodeBitmap(backgroundImg, false))
        val cached = this.cachedBitmap
        val mainHeight: Int = cached?.height ?: 600
        val mainWidth: Int = cached?.width ?: 600
        var composedBitmap = Bitmap.createBitmap(mainWidth, mainHeight, Bitmap.Config.ARGB_8888)
        val mCanvas = Canvas(composedBitmap)
        val paint = Paint()
        if (sticker.layers.isNullOrEmpty()) {
            lastError = "Sticker Layers Empty or null"
            throw Exception("Sticker layers null/empty")
        }
        for (it in sticker.layers) {
            when (it) {
                "background" -> {
                    replaceCachedBitmap(decodeBitmap(findFilePath(path, "background"), false))
                    cachedBitmap?.let { bitmapBackground ->
                        mCanvas.drawBitmap(bitmapBackground, 0f, 0f, paint)
                    }
                }
                "face" -> {
                    var drawnHead = false
                    // Draws the head when it is supported and a head is given. If it is
                    // unsupported, or `draw` returns false, the prerendered `face` image is used
                    // instead.
                    if (sticker.isHeadSupported && head != null) {
                        val headLayer = HeadLayer(metadata, sticker, headAddOnProcessor)
                        headLayer.isMaskEnabled = shouldShowHairBehindCharacter(head)
                        // Records on the metadata whether hair is drawn behind the character.
                        metadata.hairBehindCharacter = headLayer.isMaskEnabled
                        drawnHead = headLayer.draw(mCanvas)
                    }
                    if (!drawnHead) {
                        replaceCachedBitmap(decodeBitmap(findFilePath(path, it), false))
                        cachedBitmap?.let { bitmapBackground ->
                            mCanvas.drawBitmap(bitmapBackground, 0f, 0f, paint)
                        }
                    }
                }
                "text" -> {
                    val otfText = metadata.otf
                    // Custom text replaces the prerendered text file. Whitespace-only text draws
                    // nothing and does not fall back to the file.
                    if (!otfText.isNullOrEmpty()) {
                        if (otfText.isNotBlank()) {
                            renderTextLayer(otfText, mainHeight, mainWidth, context)
                            cachedBitmap?.let { bitmapBackground ->
                                mCanvas.drawBitmap(bitmapBackground, 0f, 0f, paint)
                            }
                        }
                    } else {
                        replaceCachedBitmap(decodeBitmap(findFilePath(path, "text"), false))
                        cachedBitmap?.let { bitmapBackground ->
                            mCanvas.drawBitmap(bitmapBackground, 0f, 0f, paint)
                        }
                    }
                }
                "character" -> {
                    // With hair behind the character, the head is drawn again here so the
                    // character image is painted over it.
                    if (sticker.isHeadSupported && head != null && shouldShowHairBehindCharacter(head)) {
                        HeadLayer(metadata, sticker, headAddOnProcessor).draw(mCanvas)
                    }
                    // A recoloured mask takes priority, and the plain `character` file is the
                    // fallback.
                    val maskedCharacter = buildMaskedCharacter(path, head)
                    val characterBitmap = maskedCharacter
                        ?: decodeBitmap(findFilePath(path, it), false)
                    replaceCachedBitmap(characterBitmap)
                    cachedBitmap?.let { bitmapBackground ->
                        mCanvas.drawBitmap(bitmapBackground, 0f, 0f, paint)
                    }
                }
                else -> {
                    // Any other layer name is drawn from its matching file.
                    replaceCachedBitmap(decodeBitmap(findFilePath(path, it), false))
                    cachedBitmap?.let { bitmapBackground ->
                        mCanvas.drawBitmap(bitmapBackground, 0f, 0f, paint)
                    }
                }
            }
        }
        // Returned to the caller, while `cachedBitmap` still holds the last layer drawn.
        return composedBitmap
    }

    /**
     * Renders text into a new full-size transparent bitmap and caches the result, which is null
     * when it does not fit. Missing text details, position or `originalHeight` cache null, so the
     * caller draws nothing.
     */
    suspend fun renderTextLayer(text: String?, height: Int, width: Int, context: Context) {
        val sourceTextHeight = sticker.customTextDetails?.originalHeight
        if (sticker.customTextDetails == null || sticker.customTextDetails?.position == null || sourceTextHeight == null) {
            replaceCachedBitmap(null)
            return
        }
        // Both factors divide by `originalHeight`. A 600x600 canvas with `originalHeight` 300
        // gives 2.0 for each.
        val heightResizeFactor = width.toFloat() / sourceTextHeight
        val widthResizeFactor = height.toFloat() / sourceTextHeight
        val mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val scaleForDrawText = Bitmap.createScaledBitmap(
            mainBitmap,
            width,
            height,
            false,
        )
        // The factor computed from the width is passed as `drawText`'s `widthResizeFactor`, which
        // is the one it scales positions by.
        replaceCachedBitmap(drawText(heightResizeFactor, text ?: "", scaleForDrawText, widthResizeFactor, context))
    }

    companion object {
    }
}
