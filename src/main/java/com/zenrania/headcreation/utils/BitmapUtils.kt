/*
 * Writes bitmaps to app storage as JPEG or PNG, and draws a blurred, coloured drop shadow behind a
 * bitmap's opaque pixels. The two save methods return deferred Singles. No folder is made and
 * nothing is written until a subscriber runs them, on whatever scheduler it picks. Each save
 * method resolves its target path through SaveUtils.createDirAndGetPath.
 */
package com.zenrania.headcreation.utils

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    @JvmStatic
    fun saveBitmapAsJPEG(
        bitmap: Bitmap,
        folder: String,
        subFolder: String
    ): Single<File?> {
        return Single.fromCallable {
            val directory = SaveUtils.createDirAndGetPath(
                folder, subFolder
            )
            // Before writing, every file under the folder is deleted while subfolders stay, so
            // after a run the folder holds just this JPEG, named by milliseconds since boot, for
            // example 123456.jpeg.
            SaveUtils.deleteRecursively(directory)
            val file = File(directory, SystemClock.elapsedRealtime().toString() + ".jpeg")
            try {
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // On an IOException the stack trace is printed and the callable yields null in
                // place of the file.
                return@fromCallable null
            }
            file
        }
    }

    @JvmStatic
    fun saveBitmapAsPNG(
        bitmap: Bitmap, name: String,
        folder: String,
        subFolder: String
    ): Single<File?> {
        return Single.fromCallable {
            val directory = SaveUtils.createDirAndGetPath(
                folder, subFolder
            )
            // Nothing is cleared here, so an existing file with the same name is overwritten; for
            // example, name "head" always writes head.png.
            val file = File(directory, name + ".png")
            try {
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return@fromCallable null
            }
            file
        }
    }

    fun applyShadow(
        bitmap: Bitmap,
        color: String?,
        radius: Float,
        dx: Int,
        dy: Int,
        blur: BlurMaskFilter.Blur?
    ): Bitmap {
        // A zero radius returns the input instance itself, not a copy.
        if (radius == 0f) return bitmap
        // The canvas grows by the whole radius, truncated, on both axes. The original is drawn at
        // (radius, radius) and the result is cut from there at the original size, so the shadow
        // appears shifted by (dx - radius, dy - radius) relative to the image. For example, radius
        // 10 with dx = dy = 15 shows the shadow 5 px right and down, and shadow pixels past the
        // original bounds are cropped.
        val extraWidthToAddForRadius = radius.toInt()
        // Create a new mutable bitmap with original height and width after adding extra width
        val mutableBitmap = Bitmap.createBitmap(
            bitmap.width + extraWidthToAddForRadius, bitmap.height + extraWidthToAddForRadius, Bitmap.Config
                .ARGB_8888
        )
        val canvas = Canvas(mutableBitmap)
        val shadowFilter = BlurMaskFilter(radius, blur)
        val paint = Paint()
        paint.maskFilter = shadowFilter

        // Extract the alpha from the source image
        val offsetBitmap = bitmap.extractAlpha(paint, null)
        // The colour is set after extractAlpha, so it only tints the alpha mask when it is drawn.
        // No offset is requested from extractAlpha, so placement rests on dx and dy alone.
        paint.color = Color.parseColor(color)

        // Draw the shadow bitmap
        canvas.drawBitmap(offsetBitmap, dx.toFloat(), dy.toFloat(), paint)

        // Add the image on top of the shadow
        val imgPaint = Paint()
        canvas.drawBitmap(
            bitmap,
            extraWidthToAddForRadius.toFloat(),
            extraWidthToAddForRadius.toFloat(),
            imgPaint
        )

        // Create new bitmap with image width and height of original size only
        val returnBitmap = Bitmap.createBitmap(
            mutableBitmap, extraWidthToAddForRadius, extraWidthToAddForRadius, bitmap.width, bitmap
                .height
        )
        // The intermediates are recycled only after the crop above has taken its pixels from
        // mutableBitmap.
        offsetBitmap.recycle()
        mutableBitmap.recycle()
        return returnBitmap
    }
}
