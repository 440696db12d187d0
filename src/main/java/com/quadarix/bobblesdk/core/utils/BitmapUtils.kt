/*
 * Creates, blurs, crops, fills and saves Android bitmaps, and reads their size, aspect ratio and
 * save format. applyBackgroundTransformation chains cropCenter, fillTransparentArea, a scale, blur
 * and a shrunken redraw to put a sticker on a blurred backdrop made from its own centre. Several
 * helpers recycle the bitmaps they are given, so callers must not reuse those inputs after the
 * call. The suspend helpers run their pixel work on Dispatchers.Default.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapUtils {


    @JvmStatic
    fun applyShadow(
        bitmap: Bitmap,
        shadowColor: String?,
        shadowRadius: Float,
        shadowDx: Int,
        shadowDy: Int,
        blurType: BlurMaskFilter.Blur?
    ): Bitmap {

        // A zero radius returns the input itself, not a copy.
        if (shadowRadius == 0f) return bitmap

        // The canvas grows by the truncated diameter in each direction; a radius of 10.5 adds 21
        // pixels, and the content is then drawn at 10.5, 10.5.
        val outputBitmap = Bitmap.createBitmap(
            bitmap.width + (2 * shadowRadius).toInt(),
            bitmap.height + (2 * shadowRadius).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(outputBitmap)
        val blurMaskFilter = BlurMaskFilter(shadowRadius, blurType ?: BlurMaskFilter.Blur.NORMAL)
        val paint = Paint().apply {
            isAntiAlias = true
            maskFilter = blurMaskFilter
            color = Color.parseColor(shadowColor)
        }

        val offsetX = shadowDx.toFloat() // Adjust this to change the horizontal offset
        val offsetY = shadowDy.toFloat()

        // Create a blurred alpha bitmap for the shadow; extractAlpha reports its own offset
        val shadowOffset = IntArray(2)
        // With the blur mask filter on the paint, the alpha is blurred and shadowOffset gets the
        // usually negative shift for the blur spread, which is added back when drawing.
        val shadowBitmap = bitmap.extractAlpha(paint, shadowOffset)

        // Draw shadow bitmap onto the canvas
        canvas.drawBitmap(
            shadowBitmap,
            (2 * shadowRadius).toInt() / 2f + offsetX + shadowOffset[0],
            (2 * shadowRadius).toInt() / 2f + offsetY + shadowOffset[1],
            paint
        )

        // Draw the original content on top
        val widthShadowPres = ((2 * shadowRadius).toInt() / 2f)
        val heightShadowPres = ((2 * shadowRadius).toInt() / 2f)
        canvas.drawBitmap(bitmap, widthShadowPres, heightShadowPres, null)

        // Recycle the temporary shadow bitmap
        shadowBitmap.recycle()

        return outputBitmap
    }


    @JvmStatic
    @Throws(InterruptedException::class, ExecutionException::class)
    fun getBitMapFromUrlGlide(
        context: Context?,
        urlString: String?,
        width: Int = 500,
        height: Int = 500
    ): Bitmap? {

        // Returns null instead of loading when the context is not usable for Glide.
        if (GeneralUtils.isValidContextForGlide(context)) {
            // submit().get() blocks the calling thread until Glide has loaded and fitted the image
            // inside width by height.
            return Glide.with(context!!)
                .asBitmap()
                .load(urlString)
                .centerInside()
                .apply(RequestOptions().override(width, height))
                .submit()
                .get()

        }
        return null
    }

    @JvmStatic
    fun saveImage(bitmap: Bitmap?, path: String) {
        if (bitmap == null) {
            return
        }

        val dest = File(path)
        try {
            val parentFile = dest.parentFile ?: return
            FileUtil.mkdirs(parentFile.absolutePath)
            dest.createNewFile()
            val out = FileOutputStream(dest)
            try {
                // PNG is lossless, so the quality argument of 0 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, out)
                out.flush()
            } finally {
                out.close()
            }
        } catch (e: IOException) {
            // IO failures are only logged; the caller gets no signal that the file was not
            // written.
            BLog.printStackTrace(e)
        }
    }

    suspend fun applyBackgroundTransformation(stickerBitmap: Bitmap) = withContext(Dispatchers.Default) {
        val width = stickerBitmap.width
        val height = stickerBitmap.height

        // Takes the middle fifth of each side; a 500 by 500 sticker gives the 100 by 100 region
        // starting at 200, 200.
        val croppedBitmap =
            cropCenter(stickerBitmap, stickerBitmap.width / 5, stickerBitmap.height / 5)
        val cropAndFillTransparent = fillTransparentArea(croppedBitmap)

        // Scale the background bitmap
        val backgroundBitmap: Bitmap

        // Scaling the small crop back up to full size without filtering gives a coarse, blocky
        // backdrop before it is blurred.
        backgroundBitmap = Bitmap.createScaledBitmap(cropAndFillTransparent, width, height, false)

        // blur runs its loop inclusively, so 3 here means four blur passes.
        val newBitmap = blur(backgroundBitmap, 3)

        // Calculate the percentage to shrink the stickerBitmap
        val percentageToShrink = 0.85f // 85%

        // Calculate the new width and height of the stickerBitmap
        val newHeight = (stickerBitmap.height * percentageToShrink).toInt()
        // At 85 percent a 500 by 500 sticker becomes 425 by 425 and is drawn centred at 37.5,
        // 37.5.
        val newWidth = (stickerBitmap.width * percentageToShrink).toInt()

        // Scale the stickerBitmap to the new dimensions
        val scaledStickerBitmap = Bitmap.createScaledBitmap(stickerBitmap, newWidth, newHeight, false)

        val canvas = Canvas(newBitmap)

        canvas.drawBitmap(
            scaledStickerBitmap,
            (stickerBitmap.width - scaledStickerBitmap.width) / 2f,
            (stickerBitmap.height - scaledStickerBitmap.height) / 2f,
            null
        )
        croppedBitmap.recycle()
        cropAndFillTransparent.recycle()
        backgroundBitmap.recycle()
        // The caller's sticker bitmap is recycled here, so only the returned bitmap stays usable.
        stickerBitmap.recycle()
        scaledStickerBitmap.recycle()
        return@withContext newBitmap
    }

    suspend fun blur(image: Bitmap, blurIterations: Int) = withContext(Dispatchers.Default) {
        var result = image
        // The range 0..blurIterations is inclusive, giving blurIterations + 1 passes, each at the
        // maximum intrinsic radius of 25.
        for (i in 0..blurIterations) {
            result = applyBlur(result)
        }
        result
    }
    private fun applyBlur(bitmap: Bitmap): Bitmap {
        // createBitmap(bitmap) gives a bitmap of the same size to receive the blurred pixels.
        val outputBitmap = Bitmap.createBitmap(bitmap)
        // A new RenderScript context is created and destroyed for every pass.
        val rs = RenderScript.create(BobbleCoreSDK.applicationContext)
        val input = Allocation.createFromBitmap(rs, bitmap)
        val output = Allocation.createFromBitmap(rs, outputBitmap)
        val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        scriptIntrinsicBlur.setRadius(25f)
        scriptIntrinsicBlur.setInput(input)
        scriptIntrinsicBlur.forEach(output)
        output.copyTo(outputBitmap)
        input.destroy()
        output.destroy()
        scriptIntrinsicBlur.destroy()
        rs.destroy()
        // Each pass recycles its input, so blur also recycles the image it is given.
        bitmap.recycle()
        return outputBitmap
    }

    fun cropCenter(bitmap: Bitmap, cropWidth: Int, cropHeight: Int): Bitmap {
        val centerX = (bitmap.width - cropWidth) / 2
        val centerY = (bitmap.height - cropHeight) / 2

        // Sizes larger than the bitmap are clamped to the whole bitmap starting at 0, 0; a crop of
        // 600 on a 400 wide bitmap uses x 0 and width 400.
        return Bitmap.createBitmap(
            bitmap,
            if (centerX < 0) 0 else centerX,
            if (centerY < 0) 0 else centerY,
            if (cropWidth > bitmap.width) bitmap.width else cropWidth,
            if (cropHeight > bitmap.height) bitmap.height else cropHeight
        )
    }

    suspend fun fillTransparentArea(bitmap: Bitmap) = withContext(Dispatchers.Default) {
        val width = bitmap.width
        val height = bitmap.height

        // Create a new Bitmap with the same width and height as the input Bitmap
        val filledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // Set the Canvas to draw on the new Bitmap
        val canvas = Canvas(filledBitmap)

        // Create a Paint object for drawing
        val paint = Paint()
        paint.isAntiAlias = true

        // Draw the original Bitmap on the new Bitmap
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // Fill the transparent parts with the found color

        // Calculate the average color of non-transparent pixels surrounding the transparent area
        var totalRed = 0
        var totalGreen = 0
        var totalBlue = 0
        var count = 0

        // Every opaque neighbour of every transparent pixel joins one shared sum, so an opaque
        // pixel touching several transparent ones is counted several times and all gaps get a
        // single colour.
        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = bitmap.getPixel(x, y)
                if (Color.alpha(pixel) == 0) { // Check if pixel is transparent
                    // Calculate average color from surrounding non-transparent pixels
                    for (dx in -1..1) {
                        for (dy in -1..1) {
                            val newX = x + dx
                            val newY = y + dy
                            if (newX in 0 until width && newY in 0 until height) {
                                val surroundingPixel = bitmap.getPixel(newX, newY)
                                if (Color.alpha(surroundingPixel) != 0) {
                                    totalRed += Color.red(surroundingPixel)
                                    totalGreen += Color.green(surroundingPixel)
                                    totalBlue += Color.blue(surroundingPixel)
                                    count++
                                }
                            }
                        }
                    }
                }
            }
        }

        // If no transparent pixel has an opaque neighbour, as in a fully opaque or fully
        // transparent bitmap, the result is an unchanged copy.
        if (count > 0) {
            // The average colour is fully opaque, so filled areas lose all transparency.
            val averageColor = Color.rgb(totalRed / count, totalGreen / count, totalBlue / count)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    val pixel = bitmap.getPixel(x, y)
                    if (Color.alpha(pixel) == 0) { // Check if pixel is transparent
                        filledBitmap.setPixel(x, y, averageColor)
                    }
                }
            }
        }
        filledBitmap
    }

    val Bitmap.aspectRatio: Float?
        get() {
            // Gives null for a zero height instead of dividing by zero; 1080 by 1920 gives 0.5625.
            return if (height != 0) {
                width.toFloat() / height.toFloat()
            } else {
                null
            }
        }
    val String.filePathBitmapCompressionFormat: Bitmap.CompressFormat
        get() {
            // Only exact matches of png, jpeg and webp are mapped; anything else, such as jpg,
            // falls back to PNG.
            return when(extension){
                "png" -> Bitmap.CompressFormat.PNG
                "jpeg" -> Bitmap.CompressFormat.JPEG
                "webp" -> {
                    // From API 30 the explicit lossless WEBP format is used; older versions use
                    // the plain WEBP constant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        Bitmap.CompressFormat.WEBP_LOSSLESS
                    }else{
                        Bitmap.CompressFormat.WEBP
                    }
                }
                else -> {
                    Bitmap.CompressFormat.PNG
                }
            }
        }
    fun Bitmap.getNewHeightBasedOnAspectRatio(maxDimension: Dimension): Dimension? {
        // Gives null when the bitmap has zero height; otherwise the new dimension is computed from
        // the ratio and maxDimension.
        return aspectRatio?.run {
            getNewDimensionBasedOnAspectRatio(maxDimension)
        }
    }
    val Bitmap.orientationType: ContentOrientationType
        get() {
            // A zero height gives UNKNOWN; otherwise the orientation is taken from the aspect
            // ratio.
            return aspectRatio?.run {
                orientationType
            }?:ContentOrientationType.UNKNOWN
        }

    fun getWidthAndHeightFromFile(file: String?): Pair<Int, Int> {
        val b = BitmapFactory.Options()
        // Only the bounds are decoded, so no pixel memory is allocated.
        b.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file, b)
        // Throws IllegalArgumentException when the file is missing or could not be decoded, since
        // the bounds then stay at zero or below.
        require(b.outHeight > 0)
        val width = b.outWidth
        require(width > 0)
        return width to b.outHeight
    }

    /**
     * It checks whether the `bitmap` is mutable or not, if not then [copy]
     * the bitmap and return, otherwise return as it is.
     *
     * @param recycleBitmap If true then recycle the bitmap. Default value is true.
     */
    fun Bitmap.toMutableBitmap(recycleBitmap: Boolean = true): Bitmap {
        if (!isMutable) {
            // A bitmap with no config is returned as is, still immutable.
            val config = config ?: return this
            // If the copy fails, the original is returned and is not recycled; it is only recycled
            // after a successful copy.
            return copy(config, true)?.also {
                if (recycleBitmap) recycle()
            } ?: this
        }
        return this
    }
}
