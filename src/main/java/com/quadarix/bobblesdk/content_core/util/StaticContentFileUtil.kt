/*
 * Prepares a copy of an image file for sharing, in a format chosen from the MIME types the
 * receiver accepts. getShareableUri checks the accepted types in a fixed priority order and
 * returns the written path paired with the MIME type it reports; a null path means the copy or
 * conversion failed. The general route copies the file byte for byte when its extension already
 * matches the wanted format, and otherwise decodes it and re-encodes it at quality 100. The
 * WhatsApp sticker route always decodes the image, fits it into 512x512 and writes WebP at quality
 * 70.
 */
package com.quadarix.bobblesdk.content_core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.Dimension
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object StaticContentFileUtil {

    private const val WHATSAPP_SHAREABLE_HEIGHT = 512
    private const val WHATSAPP_SHAREABLE_WIDTH = 512

    /**
     * Draws the source centered in a new 512x512 ARGB bitmap, whose pixels start transparent, at
     * the size BitmapUtils returns. If BitmapUtils returns null, the source is returned unscaled.
     */
    private fun createScaledBitmapWithAspectRatio(originalImage: Bitmap): Bitmap {
        val originalWidth = originalImage.width.toFloat()
        val originalHeight = originalImage.height.toFloat()

        val dimension =
            with(BitmapUtils) { originalImage.getNewHeightBasedOnAspectRatio(Dimension(512f, 512f)) }
                ?: return originalImage

        val scaledImage = Bitmap.createBitmap(
            WHATSAPP_SHAREABLE_WIDTH,
            WHATSAPP_SHAREABLE_HEIGHT,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(scaledImage)

        // For example, a 1024x512 source with a returned size of 512x256 gives scaleX = scaleY =
        // 0.5.
        val scaleX = dimension.width / originalWidth
        val scaleY = dimension.height / originalHeight

        // This centers the image: in the example the vertical offset is (512 - 256) / 2 = 128 and
        // the horizontal offset is 0.
        val transformationX = (512 - dimension.width) / 2
        val transformationY = (512 - dimension.height) / 2

        // preScale is applied before the existing translation, so each point is scaled first and
        // then shifted; using postScale here would also scale the offsets.
        val transformation = Matrix().apply {
            postTranslate(transformationX, transformationY)
            preScale(scaleX, scaleY)
        }

        // Filtering smooths the image when it is resampled.
        val paintBitmap = Paint().apply { isFilterBitmap = true }
        canvas.drawBitmap(originalImage, transformation, paintBitmap)

        return scaledImage
    }

    /**
     * Writes into destPath a file named after the source. Returns its path, or null if the copy
     * did not produce the file, decoding fails, or an IOException occurs.
     */
    private fun getShareablePath(
        destPath: String,
        path: String,
        compressFormat: Bitmap.CompressFormat? = null
    ): String? {

        val contentFile = File(path)
        val dest = FileUtil.join(destPath, contentFile.name)

        return when {
            // With no format requested, or when the extension already matches the format, the file
            // is copied unchanged; the check is case-sensitive, so "a.PNG" with PNG is re-encoded.
            compressFormat == null ||
                    (compressFormat == Bitmap.CompressFormat.PNG && path.endsWith(".png")) ||
                    (compressFormat == Bitmap.CompressFormat.WEBP && path.endsWith(".webp")) ||
                    (compressFormat == Bitmap.CompressFormat.JPEG && (path.endsWith(".jpg") || path.endsWith(
                        ".jpeg"
                    ))) -> {
                FileUtil.copy(contentFile.absolutePath, dest)
                // Success is judged by whether dest exists after the copy.
                if (FileUtil.exists(dest)) dest else null
            }

            else -> {

                val extension: String = File(path).extension
                val modifiedDest: String
                // The extension is swapped for the target format; for example, "pic.jpg" with PNG
                // becomes "pic.png", and "sticker" with WEBP becomes "sticker.webp". removeSuffix
                // keeps the dot.
                if (extension.isBlank()) {
                    when (compressFormat) {
                        Bitmap.CompressFormat.WEBP -> modifiedDest = "$dest.webp"
                        Bitmap.CompressFormat.JPEG -> modifiedDest = "$dest.jpeg"
                        else -> modifiedDest = "$dest.png"
                    }
                } else {
                    when (compressFormat) {
                        Bitmap.CompressFormat.WEBP -> modifiedDest = dest.removeSuffix(extension) + "webp"
                        Bitmap.CompressFormat.JPEG -> modifiedDest = dest.removeSuffix(extension) + "jpeg"
                        else -> modifiedDest = dest.removeSuffix(extension) + "png"
                    }
                }
                try {
                    // If decoding fails, null is returned before any output file is created.
                    val bitmap = BitmapFactory.decodeFile(path) ?: return null
                    // createNewFile leaves an existing file in place, and FileOutputStream then
                    // truncates it.
                    val out = FileOutputStream(File(modifiedDest).apply { this.createNewFile() })
                    try {
                        bitmap.compress(compressFormat, 100, out)
                        out.flush()
                    } finally {
                        // The stream is closed and the decoded bitmap recycled even when compress
                        // throws; only an IOException is caught below.
                        out.close()
                        bitmap.recycle()
                    }
                    modifiedDest
                } catch (e: IOException) {
                    BLog.printStackTrace(e)
                    null
                }
            }
        }
    }

    /**
     * Always writes WebP, with the extension replaced as in getShareablePath. Square images are
     * resized straight to 512x512 and other shapes are letterboxed. Any exception is logged and
     * yields null.
     */
    private fun getWhatsappShareablePath(destPath: String, path: String): String? {
        try {
            val bitmap = BitmapFactory.decodeFile(path) ?: return null

            val dest = FileUtil.join(destPath, File(path).name)
            var extension = File(dest).extension
            val modifiedDest: String
            if(extension.isBlank()){
                modifiedDest = "$dest.webp"
            } else {
                modifiedDest = dest.removeSuffix(extension) + "webp"
            }
            val contentFile = File(modifiedDest).apply { this.createNewFile() }

            // Scaling a square image to 512x512 keeps its aspect ratio, so no padding is needed.
            val finalBitmap = if (bitmap.height == bitmap.width) {
                Bitmap.createScaledBitmap(
                    bitmap,
                    WHATSAPP_SHAREABLE_WIDTH,
                    WHATSAPP_SHAREABLE_HEIGHT,
                    true
                )
            } else {
                createScaledBitmapWithAspectRatio(bitmap)
            }

            val out = FileOutputStream(contentFile.absolutePath)
            try {
                finalBitmap.compress(Bitmap.CompressFormat.WEBP, 70, out)
                out.flush()
            } finally {
                out.close()
                bitmap.recycle()
                finalBitmap.recycle()
            }

            return contentFile.absolutePath
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            return null
        }
    }

    /**
     * With an empty list, the source is copied unchanged and labeled image/png whatever its real
     * format. The order of the branches sets the preference, so a list holding both image/png and
     * image/webp gets PNG. The label is never null, but the path can be.
     */
    fun getShareableUri(
        destPath: String,
        path: String,
        supportedMimeTypes: List<String>
    ): Pair<String?, String> {

        if (supportedMimeTypes.isEmpty()) return getShareablePath(destPath, path) to
                "image/png"

        return when {
            supportedMimeTypes.contains("image/webp.wasticker") -> {
                val webp = getWhatsappShareablePath(destPath, path)
                webp to "image/webp.wasticker"
            }

            supportedMimeTypes.contains("image/png") -> {
                val png = getShareablePath(destPath, path, Bitmap.CompressFormat.PNG)
                png to "image/png"
            }

            supportedMimeTypes.contains("image/webp") -> {
                val webp = getShareablePath(destPath, path, Bitmap.CompressFormat.WEBP)
                webp to "image/webp"
            }

            supportedMimeTypes.contains("image/jpeg") -> {
                val jpeg = getShareablePath(destPath, path, Bitmap.CompressFormat.JPEG)
                jpeg to "image/jpeg"
            }

            // Reached only when image/jpeg is absent; the output is the same JPEG data, only the
            // returned label differs.
            supportedMimeTypes.contains("image/jpg") -> {
                val jpg = getShareablePath(destPath, path, Bitmap.CompressFormat.JPEG)
                jpg to "image/jpg"
            }

            else -> {
                // Unrecognized types fall back to an unchanged copy labeled image/png.
                val png = getShareablePath(destPath, path)
                png to "image/png"
            }
        }
    }

    /**
     * True when the receiver accepts any of the listed WebP or PNG types, all of which can keep
     * alpha; false for an empty list or a JPEG-only list.
     */
    fun shouldUseTransparentBackground(supportedMimeTypes: List<String>): Boolean {
        if (supportedMimeTypes.isEmpty()) {
            return false
        }
        return (supportedMimeTypes.contains("image/webp.wasticker")
                || supportedMimeTypes.contains("image/webp")
                || supportedMimeTypes.contains("image/png"))
    }

}
