/*
 * Clips whatever is already on a canvas to a face outline traced through feature points, keeping
 * pixels only inside that outline. The outline is drawn opaque into a scratch bitmap the size of
 * the canvas. That bitmap is then composited onto the canvas with DST_IN. Any failure is logged
 * and reported as false.
 */
package com.quadarix.bobblesdk.content.stickerCreator.head_layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.stickerCreator.ContentCreationMetadata
import com.quadarix.bobblesdk.core.utils.BLog

internal class FaceMaskLayer(
    contentCreationMetaData: ContentCreationMetadata,
    private val featurePoints: Map<Long, Point>?,
    sticker: BobbleSticker
) : HeadLayer(contentCreationMetaData, sticker, null) {

    override fun draw(baseCanvas: Canvas): Boolean {
        return try {
            // Points passed to the constructor take priority over the head's own map; with
            // neither, nothing is clipped and false is returned.
            val featurePoints =
                this.featurePoints ?: contentCreationMetadata.head?.featureFacePointMap ?: return false
            val faceMask = Path().apply {
                moveTo(featurePoints[FACE_POINT_INDICES[0]]!!.x.toFloat(), featurePoints[FACE_POINT_INDICES[0]]!!.y.toFloat())
                // Each step curves to the next listed point, using the current one as the control
                // point. The list starts and ends on the same key, so the outline returns to its
                // start. A key missing from the map makes !! throw, which the catch turns into
                // false.
                for (index in 0 until FACE_POINT_INDICES.size - 1) {
                    val i = FACE_POINT_INDICES[index]
                    val j = FACE_POINT_INDICES[index + 1]
                    quadTo(
                        featurePoints[i]!!.x.toFloat(),
                        featurePoints[i]!!.y.toFloat(),
                        featurePoints[j]!!.x.toFloat(),
                        featurePoints[j]!!.y.toFloat()
                    )
                }
                close()
            }
            val destinationBitmap = Bitmap.createBitmap(
                baseCanvas.width,
                baseCanvas.height,
                Bitmap.Config.ARGB_8888
            )
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.BLACK
            //drawing black shape for picking the alpha values of this mask shape
            Canvas(destinationBitmap).apply {
                drawPath(faceMask, paint)
            }
            // DST_IN keeps the canvas pixels scaled by the mask's alpha, so everything outside the
            // path becomes transparent.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            //drawing this shape on baseCanvas using DST_IN rule so base won't draw in parts where we didn't drew last things. So we have only original image where the mask shape is there.
            baseCanvas.drawBitmap(destinationBitmap, 0f, 0f, paint)
            // The scratch bitmap is only needed for this one draw, so its pixels are released
            // straight after.
            destinationBitmap.recycle()
            true
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }

    companion object {
        private val FACE_POINT_INDICES =
            arrayOf(14L, 20L, 17L, 21L, 15L, 71L, 70L, 69L, 52L, 53L, 6L, 8L, 10L, 11L, 9L, 7L, 5L, 51L, 50L, 68L, 67L, 66L, 12L, 18L, 16L, 19L, 13L, 14L)
    }
}
