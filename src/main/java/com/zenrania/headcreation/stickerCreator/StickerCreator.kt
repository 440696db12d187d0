/*
 * Builds a sticker image by drawing a sticker's named layers in order onto one ARGB canvas,
 * writing the result as a PNG to a cache path and returning that path, or "" with
 * mErrorDescription set. The canvas size comes from the "background" resource, or from the
 * StickerPrefs defaults when that resource is missing. Every layer loader stores its result in the
 * shared mLayerBitmap field, and the caller draws it, so each load must be drawn before the next
 * load replaces it. The head loaders also set mFaceScale and mFaceChinPointX/Y, which
 * setHeadPostion reads to place the head, so a head load must come before that call. Text is
 * either a prebuilt resource or is drawn at runtime by paintTextBitmap, which shrinks the font
 * until the text fits its box and draws the outline strokes under the fill.
 */
package com.zenrania.headcreation.stickerCreator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.emoji2.text.EmojiCompat

import com.zenrania.headcreation.model.HeadModel
import com.zenrania.headcreation.stickerCreator.fonts.FontDownloader
import com.zenrania.headcreation.stickerCreator.fonts.FontsMapper
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel
import com.zenrania.headcreation.utils.BitmapUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.FileOutputStream
import java.security.NoSuchAlgorithmException

import kotlin.math.min

/**
 * Instances carry mutable fields between the private steps of one createStickerWith call. No field
 * is reset at the start of a call, so calls on one instance must not overlap.
 */
class StickerCreator {
    /**
     * Holds the layer most recently loaded by getResourceImage, getHeadImage, getCroppedHeadImage
     * or getOTFImage. Null means that loader produced nothing, and callers then skip the draw.
     */
    private var mLayerBitmap: Bitmap? = null
    /**
     * Set from head.serverId on each createStickerWith call and passed to
     * StickerFileManager.getFileName, so it takes part in choosing the cache file name.
     */
    private var mHeadId: String? = null
    /**
     * These are indexes into the list returned by getImageFacePath, not keys of the face point
     * map. In the crop loop they choose which segments go into clipPath2: indexes 8 to 11 and 14
     * to 17 add curves, while 12 and 13 only move the pen.
     */
    private var SHAPE_POINT_EIGHT: Int = 8
    private var SHAPE_POINT_EIEVENT: Int = 11
    private var SHAPE_POINT_TWELVE: Int = 12
    private var SHAPE_POINT_THIRTEEN: Int = 13
    private var SHAPE_POINT_FOURTEEN: Int = 14
    private var SHAPE_POINT_SEVENTEEN: Int = 17
    /**
     * Offset in scaled head pixels from the point keyed 11 to the bottom centre of the head image.
     * Example: a 400x500 head with the point at (180,450) and an expected height of 250 gives
     * scale 0.5, so X = (200-180)*0.5 = 10 and Y = (500-450)*0.5 = 25.
     */
    private var mFaceChinPointX = 0f
    private var mFaceChinPointY = 0f
    /**
     * Ratio of the sticker's expected head height to the decoded head height, for example 250/500
     * = 0.5. It is written by both head loaders.
     */
    private var mFaceScale = 1.0f
    /**
     * Written only on the two early "" returns of createStickerWith. A successful call does not
     * clear it.
     */
    private var mErrorDescription = ""

    /**
     * Changes the given Point in place and returns that same object, so nonzero deltas would also
     * change the entry in the caller's map. A null point gives null, and with deltas of 0 the
     * point is returned unchanged.
     */
    private fun addShapePoints(point: Point?, deltaX: Int, deltaY: Int): Point? {
        return if (point == null) null else {
            point.x -= deltaX
            point.y -= deltaY
            point
        }
    }

    /**
     * Loads the uncropped head, sets the scale and chin offsets, and scales the head to the
     * sticker's expected height. mLayerBitmap ends up null if the path is null, the file is
     * missing, decoding fails, or the scaled size is zero.
     */
    private fun getHeadImage(context: Context, headpath: String?, model: StickerModel, headModel: HeadModel?){
        if(headpath == null){
            mLayerBitmap = null
            return
        }
        // Uri.parse(...).path keeps only the path part, so a "file:" URI and a plain path both
        // resolve. A null path becomes File(""), which does not exist, and that leads to the null
        // branch.
        var file = File(Uri.parse(headpath).path ?: "")
        if(file?.exists() == true){
            var bitmap = BitmapFactory.decodeFile(file.absolutePath)
            var originalFaceWidth = bitmap?.width?:0
            var originalFaceHeight = bitmap?.height?:0
            // If the sticker has no face position, expectedHeight defaults to 1, which shrinks the
            // head to one pixel high.
            val expectedHeight = model?.customFaceDetails?.position?.height ?: 1
            mFaceScale = (expectedHeight?.toFloat() ?: 0f) / (bitmap?.height ?: 1)
            val type = object : TypeToken<Map<Long, Point>>() {}.type
            // Gson returns null for a null JSON string, so a head without facePointMap leaves
            // pointMap null and both chin offsets 0.
            val pointMap: Map<Long, Point>? = Gson().fromJson(headModel?.facePointMap, type)

            val point = pointMap?.get(11L)
            if (point != null) {
                "top_" + model.packId + '_' + model.id
                "originalFaceWidth=" + originalFaceWidth + "point.x " + point.x + "mFaceScale = " + mFaceScale
                // originalFaceWidth / 2 is integer division before the float multiply, so a width
                // of 401 gives a centre of 200.
                mFaceChinPointX = ((originalFaceWidth / 2 - point.x) * mFaceScale)
                mFaceChinPointY = ((originalFaceHeight - point.y) * mFaceScale)
            }
            else {
                mFaceChinPointX = 0f
                mFaceChinPointY = 0f
            }

            val pos = (model?.customFaceDetails?.position?.angle?.toFloat() ?: 0f) - 90
            if (bitmap != null) {
                // Rejects heads that would scale to zero size. Example: a 10x1000 head scaled to
                // height 50 gives scale 0.05 and a width of 0.5, which truncates to 0, so the
                // layer becomes null.
                val maxDimension = expectedHeight
                val scale = maxDimension.toFloat() / bitmap.height.toFloat()
                val width = (scale * bitmap.width).toInt()

                if (maxDimension == 0 || width == 0) {
                    mLayerBitmap = null
                } else{
                    // resizeBitmap scales the head to expectedHeight, up or down.
                    mLayerBitmap = resizeBitmap(bitmap, expectedHeight, pos)
                }
            } else {
                mLayerBitmap = null
            }
        }else{
            mLayerBitmap = null
        }
    }

    /**
     * Decodes a resource file into mLayerBitmap. With forCrop the decode asks for a mutable
     * bitmap. A null path or missing file gives null, and BitmapFactory also yields null when it
     * cannot decode the file.
     */
    private fun getResourceImage(path: String?, forCrop: Boolean) {
        if(path == null){
            mLayerBitmap = null
            return
        }
        var options = BitmapFactory.Options()
        options.inMutable = forCrop
        if (File(path).exists()) {
            mLayerBitmap = if(forCrop) BitmapFactory.decodeFile(path, options) else BitmapFactory.decodeFile(path)
        } else {
            mLayerBitmap = null
        }
    }

    /**
     * Walks the sticker's resource directory, subfolders included, and returns the first file
     * whose full name is the prefix, a dot and any extension. For example, "background.png"
     * matches the prefix "background". If several files match, walk order decides which one is
     * used. With no match it returns null.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun getResourcePath(context: Context, sticker: StickerModel, prefix: String?): String? {
        val path = StickerCreatorUtils.getResourcePath(context, sticker.id, sticker.rawResourcesURL ?: "", sticker.packId.toString())
        val ext = File(path).walk().filter { it.name.matches(Regex("$prefix\\..+")) }.toList()
        if (ext.isNullOrEmpty()) {
            return null
        } else {
            return ext.first().absolutePath
        }
    }

    /**
     * Draws the text into textBitmap in place and returns either that bitmap or the result of
     * BitmapUtils.applyShadow. Any exception returns textBitmap as drawn so far.
     */
    private fun paintTextBitmap(ratio: Float, mSticker: StickerModel, text: String, textBitmap: Bitmap, ratio_height: Float, context: Context): Bitmap? {
        try {
            var mProcessedText: CharSequence = text
            if(StickerPrefs.isEmojiCompatInitialized){
                mProcessedText = EmojiCompat.get().process(text)!!
            }
            // This font-mapped copy, cut to DEFAULT_OTF_STICKER_LENGTH, is used only for word
            // measuring and emoji detection. All layouts and drawing use mProcessedText, the full
            // text after the optional EmojiCompat pass.
            var mOriginalText: String = FontsMapper.getInstance().getBasicFont(text, StickerPrefs.CURRENT_FONT_ID)
            if(mOriginalText.length > StickerPrefs.DEFAULT_OTF_STICKER_LENGTH) {
                mOriginalText = mOriginalText.substring(0, StickerPrefs.DEFAULT_OTF_STICKER_LENGTH)
            }
            // The text box is scaled by ratio, but the stroke and shadow margin below is not.
            // Example: width 200 at ratio 1.5 gives 300, minus a margin of 15 gives text_width
            // 285.
            val text_box_height =
                ((mSticker.customTextDetails?.position?.height ?: 0) * ratio).toInt()
            val text_box_width =
                ((mSticker.customTextDetails?.position?.width ?: 0) * ratio).toInt()
            // Takes the first non-null stroke width in the order stroke3, stroke2, stroke1 (not
            // the largest) and adds the shadow radius. This margin is taken off both box sides so
            // the outline and shadow have room.
            var stroke_format = 0
            try {
                stroke_format = mSticker.customTextDetails?.stroke3?.width ?: mSticker.customTextDetails?.stroke2?.width
                    ?: mSticker.customTextDetails?.stroke1?.width ?: 0
                stroke_format += mSticker.customTextDetails?.shadow?.radius ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val text_width = text_box_width - stroke_format
            val text_height = text_box_height - stroke_format
            val xpos = (mSticker.customTextDetails?.position?.x ?: 0)
            val ypos = (mSticker.customTextDetails?.position?.y ?: 0)
            val canvas = Canvas(textBitmap)
            val text1TextSize = mSticker.customTextDetails?.font?.size ?: 0
            var text1FinalTextSize: Int
            var typefaces: Typeface? = null
            mSticker?.let {
                val tPaint2 = TextPaint()
                // Size, style, typeface and color are set here only when the model names a font
                // URL. Without one, tPaint2 keeps TextPaint defaults for color and typeface.
                if (mSticker.customTextDetails?.font?.url != null) {
                    tPaint2.isAntiAlias = true
                    tPaint2.textSize = text1TextSize.toFloat()
                    tPaint2.strokeJoin = Paint.Join.ROUND
                    tPaint2.style = Paint.Style.FILL
                    //Set default font in case, font is not present in asset or uri is invalid.
                    val fontDownloader = FontDownloader()
                    // Font lookup order is a bundled asset path, then a previously downloaded
                    // file, and otherwise the fallback asset "fonts/obelix.ttf" followed by a
                    // downloadFont call. The current render still uses the fallback.
                    val fontPath =
                        fontDownloader.isFontPresentInAssets(mSticker.customTextDetails?.font?.url ?: "")
                    try {
                        if(fontPath.isNotEmpty()) {
                            typefaces = Typeface.createFromAsset(context.assets, fontPath)
                            tPaint2.typeface = typefaces
                        } else if(fontDownloader.isFontPresent(mSticker.customTextDetails?.font?.url?:"")) {
                            typefaces = Typeface.createFromFile(fontDownloader.getLocalFullFontPath(mSticker.customTextDetails?.font?.url?:""))
                            tPaint2.typeface = typefaces
                        } else {
                            typefaces = Typeface.createFromAsset(
                                context.assets,
                                "fonts/obelix.ttf"
                            )
                            tPaint2.typeface = typefaces

                            try {

                                fontDownloader.downloadFont(mSticker.customTextDetails?.font?.url!!)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        //Set default font in case, font is not present in asset or uri is invalid.
                        e.printStackTrace()
                        typefaces = Typeface.createFromAsset(context.assets, "fonts/obelix.ttf")
                        tPaint2.typeface = typefaces

                        try {

                            fontDownloader.downloadFont(mSticker.customTextDetails?.font?.url!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // If the color is missing or cannot be parsed, the fill paint keeps its
                    // previous color.
                    try {
                        tPaint2.color =
                            Color.parseColor(mSticker.customTextDetails?.font?.color!!)
                    } catch (e: Exception) {
                        ("Color parse exception occurred. color string is "
                                + mSticker.customTextDetails?.font?.color)
                    }
                }

                val tPaint3 = TextPaint()
                var staticLayout: StaticLayout
                // Non-emoji text is fitted in two passes. The first lowers the size in steps of 5
                // until every space-separated word is no wider than text_width, so no word has to
                // be broken. The second lowers it further until the wrapped layout height fits
                // text_height. Example: a longest word 320px wide at size 100, with text_width 285
                // and width proportional to size, fits at 85 (272px).
                if (!StickerCreatorUtils.isEmojis(mOriginalText)) {
                    var finalTextSize: Int = text1TextSize
                    var fitInSingleLine: Boolean
                    do {
                        fitInSingleLine = true
                        tPaint2.textSize = finalTextSize.toFloat()
                        val textAr: List<String> = mOriginalText.split(" ")
                        for (word in textAr) {
                            if (tPaint2.measureText(word) > text_width) {
                                fitInSingleLine = false
                                finalTextSize -= 5
                                break
                            }
                        }
                    } while (!fitInSingleLine)

                    do {
                        tPaint2.textSize = finalTextSize.toFloat()
                        // All layouts here use the same settings: width text_width, centred lines,
                        // spacing multiplier 1, no extra spacing, and font padding included.
                        staticLayout = StaticLayout(mProcessedText, tPaint2, text_width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true)
                        if (staticLayout.height <= text_height) {
                            text1FinalTextSize = finalTextSize
                            break
                        } else {
                            finalTextSize -= 5
                        }
                    } while (true)
                    // tPaint3 starts at the fitted size, so the stroke layouts break lines exactly
                    // as staticLayout does and the outlines line up under the fill.
                    tPaint3.textSize = text1FinalTextSize.toFloat()
                } else {
                    //special case made for handling Emoji text sticker
                    val startSize: Int = if (text1TextSize > 130) 130 else text1TextSize
                    var text1FinalTextSize: Int = startSize
                    do {
                        tPaint2.textSize = text1FinalTextSize.toFloat()
                        staticLayout = StaticLayout(mProcessedText, tPaint2, text_width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true)
                        if (staticLayout.height <= text_height && text1FinalTextSize <= 130) {
                            break
                        } else {
                            text1FinalTextSize -= 5
                        }
                    } while (true)
                    tPaint3.textSize = text1FinalTextSize.toFloat()
                }
                // Centres the layout vertically in the reduced box. The subtraction is integer
                // division. Example: ypos 40, ratio 1.5, text_height 200 and a layout height of
                // 150 give 60 + 25 = 85.
                val yTextPosition = ypos * ratio + (text_height - staticLayout.height) / 2
                // The horizontal shift, vertical position and box size all use ratio.
                canvas.translate((xpos * ratio).toFloat(), yTextPosition.toFloat())
                typefaces?.let { tPaint3.typeface = it }
                tPaint3.strokeJoin = Paint.Join.ROUND
                tPaint3.style = Paint.Style.STROKE
                tPaint3.isAntiAlias = true
                tPaint3.typeface = typefaces

                // Outlines are drawn from stroke3 to stroke1 and the fill is drawn last, each over
                // the one before. A stroke width is a percentage of the layout height, capped at
                // MAX_STROKE_WIDTH: a layout 150 high with width 4 gets a 6px stroke.
                if (mSticker.customTextDetails?.stroke3 != null) {
                    val color3Str = mSticker.customTextDetails?.stroke3?.color
                    if (null != color3Str) {
                        try {
                            tPaint3.color = Color.parseColor(color3Str)
                            tPaint3.isAntiAlias = true
                        } catch (e: NumberFormatException) {
                            ("Color parse exception occured. color string is $color3Str")
                        }
                    }
                    val color3Size = (mSticker.customTextDetails?.stroke3?.width)
                    if (null != color3Size) {
                        tPaint3.strokeWidth =
                            (staticLayout.height.toFloat() * min(
                                StickerPrefs.MAX_STROKE_WIDTH,
                                color3Size
                            ) * 0.01).toFloat()
                    }
                    StaticLayout(mProcessedText, tPaint3, text_width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true)
                        .draw(canvas)
                }

                // tPaint3 is reused, so if stroke2 has no color, or its color cannot be parsed, it
                // draws in stroke3's color. With no width it also keeps stroke3's width.
                if (mSticker.customTextDetails?.stroke2 != null) {
                    val color2Str = mSticker.customTextDetails?.stroke2?.color
                    if (null != color2Str) {
                        try {
                            tPaint3.color = Color.parseColor(color2Str)
                        } catch (e: NumberFormatException) {
                            ("Color parse exception occured. color string is $color2Str")

                        }
                    }

                    val color2Size = (mSticker.customTextDetails?.stroke2?.width)
                    if (null != color2Size) {
                        tPaint3.strokeWidth =
                            (staticLayout.height * min(
                                StickerPrefs.MAX_STROKE_WIDTH,
                                color2Size
                            ) * 0.01).toFloat()
                    }
                    StaticLayout(
                        mProcessedText,
                        tPaint3,
                        text_width,
                        Layout.Alignment.ALIGN_CENTER,
                        1.0f,
                        0.0f,
                        true
                    ).draw(canvas)
                }

                // stroke1 is capped at half of MAX_STROKE_WIDTH, unlike the other two strokes.
                if (mSticker.customTextDetails?.stroke1 != null) {
                    val color1Str = mSticker.customTextDetails?.stroke1?.color
                    if (null != color1Str) {
                        try {
                            tPaint3.color =
                                Color.parseColor(color1Str)
                        } catch (e: NumberFormatException) {
                            ("Color parse exception occured. color string is $color1Str")
                        }

                    }

                    val color1Size = (mSticker.customTextDetails?.stroke1?.width)
                    if (null != color1Size) {
                        tPaint3.strokeWidth =
                            (staticLayout.height * min(
                                StickerPrefs.MAX_STROKE_WIDTH / 2,
                                color1Size
                            ) * 0.01).toFloat()
                    }
                    StaticLayout(
                        mProcessedText,
                        tPaint3,
                        text_width,
                        Layout.Alignment.ALIGN_CENTER,
                        1.0f,
                        0.0f,
                        true
                    ).draw(canvas)
                }

                /* Draw text on canvas */staticLayout.draw(canvas)
                // Undoes the translate so the canvas is back at the origin. The shadow that
                // follows then works on the whole bitmap.
                canvas.translate(-(xpos * ratio).toFloat(), -yTextPosition.toFloat())
            }
            var bitmap: Bitmap?
            val sh = mSticker.customTextDetails?.shadow
            if (sh != null) {
                bitmap = BitmapUtils.applyShadow(
                    textBitmap, sh.color,
                    (sh.radius?.toFloat() ?: 0f) * ratio,
                    (sh.x?.times(ratio) ?: 0f).toInt(),
                    (sh.y?.times(ratio) ?: 0f).toInt(),
                    BlurMaskFilter.Blur.valueOf((sh.type ?: "").uppercase())
                )
            } else {
                bitmap = textBitmap
            }

            return bitmap
        }catch (ex: Exception) {
            return textBitmap
        }
    }


    /**
     * Keeps the aspect ratio when scaling, e.g. 800x1000 to length 250 gives 200x250. On any
     * failure the source is returned unchanged.
     */
    private fun resizeBitmap(source: Bitmap, maxLength: Int, angle: Float?): Bitmap {
        // When the height already matches, the same instance is returned, not a copy. Scaling uses
        // filter=false, so no bilinear smoothing is applied.
        try {
            if (source.height == maxLength) {
                // No need to resize
                return source
            }

            val ratio = source.width.toDouble() / source.height.toDouble()
            val targetBitmap = Bitmap.createScaledBitmap(
                source,
                (maxLength * ratio).toInt(),
                maxLength,
                false
            )
            return targetBitmap
        }catch (ex: Exception) {
            return source
        }
    }

    /**
     * Draws mLayerBitmap so that the point keyed 11 lands near (position.x, position.y). The
     * offsets cancel out: x = dx - w/2 + (W/2 - px)*s is about dx - px*s, and likewise y is about
     * dy - py*s. Example: dx 300, w 200, chin X 10 gives x = 210; dy 400, height 250, chin Y 25
     * gives y = 175.
     */
    private fun setHeadPostion(model: StickerModel, cvs: Canvas) {

        val dx = (model?.customFaceDetails?.position?.x ?: 0).toFloat()
        val dy = (model?.customFaceDetails?.position?.y ?: 0).toFloat()

        // An angle of 90 means no rotation. Android rotates clockwise for positive degrees, so an
        // angle of 80 turns the head 10 degrees clockwise.
        val pos = 90.0f - (model?.customFaceDetails?.position?.angle ?: 0)
        val expectedHeight =  model?.customFaceDetails?.position?.height ?: 1
        val w = (mLayerBitmap?.width ?: 0)

        val _m = Matrix()
        var x = ((dx?.toFloat() ?: 0f) - w / 2 + mFaceChinPointX).toInt()
        var y = ((dy?.toFloat() ?: 0f) - expectedHeight + mFaceChinPointY).toInt()

        // Rotates about the bitmap's own bottom-left corner (0, expectedHeight), not about the
        // point keyed 11, and does so before the translation moves the head into place.
        _m.postRotate(
            pos, w.toFloat() * 0f,
            expectedHeight.toFloat() * 1f
        ) //Apply rotation before applying translation on head.
        _m.postTranslate(x.toFloat(), y.toFloat())

        // Callers check that mLayerBitmap is non-null before calling, so this !! holds.
        cvs.drawBitmap(mLayerBitmap!!, _m, Paint(Paint.FILTER_BITMAP_FLAG))
    }

    @Throws(NoSuchAlgorithmException::class)
    fun createStickerWith(context: Context, sticker: StickerModel, head: HeadModel?, otfText: String?): String {
        // This first load only sizes the canvas. A "background" entry in layers loads the file
        // again and draws it.
        getResourceImage(getResourcePath(context, sticker, "background"), false)
        val bitmap = Bitmap.createBitmap(
            mLayerBitmap?.width ?: StickerPrefs.DEFAULT_STICKER_WIDTH,
            mLayerBitmap?.height ?: StickerPrefs.DEFAULT_STICKER_HEIGHT,  Bitmap.Config.ARGB_8888)
        val height = mLayerBitmap?.height ?: StickerPrefs.DEFAULT_STICKER_HEIGHT
        val width = mLayerBitmap?.width ?: StickerPrefs.DEFAULT_STICKER_WIDTH
        val canvas = Canvas(bitmap)
        mHeadId = head?.serverId
        // Fills with backgroundColor before any layer is drawn. If the color is missing or cannot
        // be parsed, the canvas stays transparent.
        try {
            if (sticker.backgroundColor != null) {
                canvas.drawColor(Color.parseColor(sticker.backgroundColor))
            }
        } catch (e: IllegalArgumentException) {
            "Error in parsing background Color " + (sticker.backgroundColor ?: StickerPrefs.defaultStickerColor)
        }
        val drawPaint = Paint()
        val layers = sticker.layers
        // Stops before any file is written. The caller gets "" and the reason in
        // mErrorDescription.
        if (layers.isNullOrEmpty()) {
            mErrorDescription = "Sticker Layers Empty or null"
            return ""
        }

        // Draw all layers from stickerModel layers array.
        for (layer in layers) {
            when (layer) {
                "background" -> {
                    getResourceImage(getResourcePath(context, sticker, layer), false)
                    mLayerBitmap?.let {
                        canvas.drawBitmap(
                            it,
                            0f,
                            0f,
                            drawPaint
                        )
                    }
                }
                "face" -> {
                    // A head is drawn only when shouldUseHead is true and face details exist.
                    // Female heads try the masked crop first and fall back to the uncropped head
                    // when the crop yields null. All other heads use the uncropped image.
                    if (sticker.shouldUseHead == true) {
                        if (sticker.customFaceDetails != null) {
                            if(head?.gender.equals("female", true)) {
                                getCroppedHeadImage(context, head?.headPath,  sticker, head)
                                if(mLayerBitmap == null) {
                                    getHeadImage(context, head?.headPath,  sticker, head)
                                }
                                if(mLayerBitmap != null) {
                                    setHeadPostion(sticker, canvas)
                                }
                            } else{
                                getHeadImage(context, head?.headPath,  sticker, head)
                                if(mLayerBitmap != null) {
                                    setHeadPostion(sticker, canvas)
                                }
                            }
                        }
                    }
                }
                "text" -> {
                    // Blank or null text uses the prebuilt "text" resource. Otherwise the text is
                    // rendered at runtime at the canvas size, so its bitmap can be drawn at (0,0)
                    // like any other layer.
                    if(otfText == null || otfText.isNullOrBlank()) {
                        getResourceImage(getResourcePath(context, sticker, layer), false)
                    } else {
                        getOTFImage(sticker, otfText, height, width, context)
                    }
                    mLayerBitmap?.let {
                        canvas.drawBitmap(
                            it,
                            0f,
                            0f,
                            drawPaint
                        )
                    }
                }
                "character" -> {
                    // For female heads the uncropped head is drawn before the character art, so
                    // the character layer covers it. This branch does not require
                    // customFaceDetails.
                    if (sticker.shouldUseHead == true && head?.gender.equals("female", true)) {
                        getHeadImage(context, head?.headPath,  sticker, head)
                        if(mLayerBitmap != null) {
                            setHeadPostion(sticker, canvas)
                        }
                    }
                    getResourceImage(getResourcePath(context, sticker, layer), false)
                    mLayerBitmap?.let {
                        canvas.drawBitmap(
                            it,
                            0f,
                            0f,
                            drawPaint
                        )
                    }
                }
                else -> {
                    // Any other layer name is used as a file-name prefix in the sticker's resource
                    // directory. If no file matches, nothing is drawn.
                    getResourceImage(getResourcePath(context, sticker, layer), false)
                    mLayerBitmap?.let {
                        canvas.drawBitmap(
                            it,
                            0f,
                            0f,
                            drawPaint
                        )
                    }
                }
            }
        }
        //Save new sticker to cache directory
        val mCacheFilePath = StickerFileManager.getCacheFilePath(context, sticker, StickerFileManager.getFileName(sticker, mHeadId, otfText), otfText)
        // A write failure is printed and "" is returned, with the reason kept in mErrorDescription.
        try {
            // PNG is lossless, so Android ignores the quality value of 100.
            FileOutputStream(mCacheFilePath).use {
                bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    it
                )
            }
        }catch ( ex: Exception) {
            ex.printStackTrace()
            // A partly written file would otherwise be found as a cached sticker later.
            File(mCacheFilePath).delete()
            mErrorDescription = "Sticker file could not be written"
            return ""
        }
        // The returned path points to the PNG that was just written.
        return mCacheFilePath
    }

    /**
     * Loads the head like getHeadImage, then masks it to the face outline. Pixels outside the
     * outline become transparent before the head is scaled.
     */
    fun getCroppedHeadImage(context: Context, headpath: String?, sticker: StickerModel, headModel: HeadModel?) {
        if (headpath == null) {
            mLayerBitmap = null
            return
        }
        val file = File(Uri.parse(headpath).path ?: "")
        if (file?.exists() == true) {

            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            val originalFaceHeight = bitmap?.height ?: 0
            val originalFaceWidth = bitmap?.width ?: 0
            val expectedHeight = sticker.customFaceDetails?.position?.height ?: 1
            mFaceScale = (expectedHeight?.toFloat() ?: 0f) / (bitmap?.height ?: 1)
            val type = object : TypeToken<Map<Long, Point>>() {}.type
            val pointMap: Map<Long, Point>? = Gson().fromJson(headModel?.facePointMap, type)
            val point = pointMap?.get(11L)
            if (point != null) {
                mFaceChinPointX = ((originalFaceWidth / 2 - point.x) * mFaceScale)
                mFaceChinPointY = ((originalFaceHeight - point.y) * mFaceScale)
            } else {
                mFaceChinPointX = 0f
                mFaceChinPointY = 0f
            }
            // List.get needs at least nine outline points here. With fewer it throws
            // IndexOutOfBoundsException, which this method does not catch.
            val points =
                getImageFacePath(pointMap)
            // clipPath follows the whole outline, clipPath2 only selected segments of it
            val clipPath = Path()
            val clipPath2 = Path()
            clipPath2.moveTo(points.get(SHAPE_POINT_EIGHT)?.x?.toFloat()?: 0f,  points.get(SHAPE_POINT_EIGHT)?.y?.toFloat()?: 0f)
            clipPath.moveTo(points.get(0)?.x?.toFloat()?: 0f, points.get(0)?.y?.toFloat()?: 0f)
            // Each quadTo uses point i as the control point and starts from point i, so every
            // segment is a straight line and the outline is a polygon. Keys missing from the map
            // shift these indexes.
            for (i in 0 until points.size - 1) {
                clipPath.quadTo(
                    points[i]?.x?.toFloat()?: 0f,
                    points[i]?.y?.toFloat()?: 0f,
                    points[i + 1]?.x?.toFloat()?: 0f,
                    points[i + 1]?.y?.toFloat()?: 0f
                )
                if(i >= SHAPE_POINT_EIGHT && i <= SHAPE_POINT_EIEVENT) {
                    clipPath2.quadTo(
                        points[i]?.x?.toFloat()?: 0f,
                        points[i]?.y?.toFloat()?: 0f,
                        points[i + 1]?.x?.toFloat()?: 0f,
                        points[i + 1]?.y?.toFloat()?: 0f
                    )
                } else if(i == SHAPE_POINT_TWELVE || i == SHAPE_POINT_THIRTEEN) {
                    clipPath2.moveTo(points[i + 1]?.x?.toFloat()?: 0f,
                        points[i + 1]?.y?.toFloat()?: 0f)

                } else if(i >= SHAPE_POINT_FOURTEEN && i <= SHAPE_POINT_SEVENTEEN) {
                    clipPath2.quadTo(
                        points[i]?.x?.toFloat()?: 0f,
                        points[i]?.y?.toFloat()?: 0f,
                        points[i + 1]?.x?.toFloat()?: 0f,
                        points[i + 1]?.y?.toFloat()?: 0f
                    )
                }
            }

            if(bitmap != null) {
                // The mask canvas has the head's original size, so the path coordinates from the
                // point map line up with the head's pixels.
                val output = Bitmap.createBitmap(originalFaceWidth, originalFaceHeight, bitmap?.config)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.BLACK
                val canvas = Canvas(output)

                // we are filling the face outline shape
                canvas.drawPath(clipPath, paint)

                // here it is setting the mode
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

                // we are drawing the bitmap inside our special shape
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
                val pos = (sticker?.customFaceDetails?.position?.angle?.toFloat() ?: 0f) - 90
                val maxDimension = expectedHeight
                val scale = maxDimension.toFloat() / bitmap.height.toFloat()
                val width = (scale * bitmap.width).toInt()

                if (maxDimension == 0 || width == 0) {
                    mLayerBitmap = null
                } else{
                    // The masked output, not the raw head, is scaled to the expected height.
                    mLayerBitmap = resizeBitmap(output, expectedHeight, pos)
                }
            } else {
                mLayerBitmap = null
            }
        }else{
            mLayerBitmap = null
        }
    }

    /**
     * Returns up to 27 points in drawing order, skipping keys that are missing or null. The first
     * and last entries are the same Point object, which closes the outline. The points are the
     * map's own objects, not copies.
     */
    fun getImageFacePath(
        headPoints: Map<Long, Point?>?
    ): ArrayList<Point> {
        val list: ArrayList<Point> = ArrayList<Point>()
        // Face outline points in drawing order, ending where it started
        addShapePoints(headPoints?.get(14L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(20L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(17L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(21L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(15L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(71L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(70L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(69L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(52L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(53L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(6L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(8L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(10L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(9L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(7L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(5L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(51L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(50L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(68L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(67L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(66L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(12L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(18L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(16L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(19L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(13L), 0, 0)?.let { list.add(it) }
        addShapePoints(headPoints?.get(14L), 0, 0)?.let { list.add(it) }
        return list
    }

    /**
     * Renders runtime text at the canvas size and stores it in mLayerBitmap. A missing position or
     * originalHeight gives null. Both ratios divide a canvas side by originalHeight: a width of
     * 512 and an originalHeight of 256 give ratio 2.
     */
    fun getOTFImage(sticker: StickerModel, text: String?, height: Int, width: Int, context: Context?) {
        if (sticker.customTextDetails?.position == null) {
            mLayerBitmap = null
            return
        }
        val text = text ?: ""
        val originalHeight = sticker.customTextDetails?.originalHeight
        if (originalHeight == null) {
            mLayerBitmap = null
            return
        }
        val ratio = width.toFloat() / originalHeight

        val ratioy = height.toFloat() / originalHeight

        // createScaledBitmap returns its source when the size is unchanged, so this is a new,
        // mutable, transparent bitmap, which Canvas needs for drawing.
        val textBitmap =
            Bitmap.createScaledBitmap(
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), width, height, false
            )
        // createStickerWith passes a non-null context, which keeps this !! from throwing on that
        // path.
        mLayerBitmap = paintTextBitmap(ratio, sticker, text, textBitmap, ratioy, context!!)
    }
}
