/*
 * Draws a head image onto a sticker canvas so that its chin lands on the sticker's head position,
 * rotated by that position's angle. Placement comes from the sticker's custom head details,
 * rescaled from their original size to the canvas size. The image and its feature points come from
 * the head file, or from the add-on processor when it supplies a bitmap. When masking is on, the
 * image is clipped to the face outline before scaling. Any missing input yields false, and
 * exceptions are logged and also yield false.
 */
package com.quadarix.bobblesdk.content.stickerCreator.head_layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.net.Uri
import com.quadarix.bobblesdk.content.model.api.CustomHeadDetails
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.stickerCreator.ContentCreationMetadata
import com.quadarix.bobblesdk.content.stickerCreator.StickerCreationParams
import com.quadarix.bobblesdk.content_core.head.HeadAddOnProcessor
import com.quadarix.bobblesdk.core.utils.BLog
import java.io.File

internal open class HeadLayer(
    contentCreationMetaData: ContentCreationMetadata,
    sticker: BobbleSticker,
    private val addOnProcessor: HeadAddOnProcessor?
) : StickerCreationParams(contentCreationMetaData, sticker) {

    /**
     * This will apply mask layer to selected head too. Disabled by default.
     */
    var isMaskEnabled = false

    /**
     * The factors map the details' original frame onto the target. For example, an original of
     * 500x500 drawn on a 1000x1000 canvas gives factors of 2 and 2, so x 100 becomes 200. When
     * both factors are exactly 1 the details are returned unchanged, and the angle is never
     * scaled.
     */
    private fun scaleHeadDetails(details: CustomHeadDetails, width: Int, height: Int): CustomHeadDetails {
        val wFactor = 1f * width / details.originalWidth
        val hFactor = 1f * height / details.originalHeight
        if (wFactor == 1f && hFactor == 1f) {
            return details
        }
        val newCustomHeadDetails = CustomHeadDetails(details).apply {
            originalHeight = details.originalHeight
            originalWidth = details.originalWidth
            //scaling details to be able to draw on passed canvas with different size
            position.apply {
                this.height = details.position.height.times(hFactor).toInt()
                x = wFactor.times(details.position.x).toInt()
                y = hFactor.times(details.position.y).toInt()
            }
        }
        return newCustomHeadDetails
    }

    open fun draw(baseCanvas: Canvas): Boolean {
        return try {
            val targetHead = contentCreationMetadata.head ?: return false
            // If custom head details are missing then the head will not be shown there.
            val customHeadDetails = sticker.customHeadDetails ?: return false
            val scaledCustomHeadDetails = scaleHeadDetails(customHeadDetails, baseCanvas.width, baseCanvas.height)
            val headUri = Uri.parse(targetHead.headPath)
            val headFile = File(headUri.path.orEmpty())
            // The file has to exist even when the add-on later supplies the bitmap.
            if(!headFile.exists()) {
                throw Exception("Head path ${headFile} doesn't exists")
            }
            // Canvas can only draw into a mutable bitmap, so the decode asks for one only when the
            // mask will be painted onto it.
            val isMutable = isMaskEnabled
            val options = if (isMutable) {
                BitmapFactory.Options().apply {
                    inMutable = true
                }
            } else {
                null
            }
            var featureFacePoint = targetHead.featureFacePointMap ?: return false
            val headBitmap = addOnProcessor?.headBitmap
            //bitmap and face points from the addOn, if it provides them, are used in place of those of the base head
            val headBitmapDecode =
                headBitmap?.apply {
                    second?.let {
                        featureFacePoint = it
                    }
                }?.first ?: BitmapFactory.decodeFile(headFile.absolutePath, options)
            val chinPoint = featureFacePoint[11L] ?: throw Exception("Facial point for chin missing")
            val headYVal = scaledCustomHeadDetails.position.height
            val requiredHeadHeight = headYVal.toFloat()
            // The resize makes the chin's y in the scaled image equal the position's height. For
            // example, height 300 with chin y 150 gives 2, so a 400x500 image becomes 800x1000 and
            // the chin moves from (120,150) to (240,300).
            val requiredResize = requiredHeadHeight / chinPoint.y
            //Applying face mask on the head bitmap when enabled
            if (isMaskEnabled) {
                val canvas = Canvas(headBitmapDecode)
                FaceMaskLayer(
                    contentCreationMetadata,
                    featureFacePoint,
                    sticker
                ).draw(canvas)
            }
            val newHeight = (headBitmapDecode.height * requiredResize).toInt()
            val scaledWidth = (newHeight * (headBitmapDecode.width.toDouble() / headBitmapDecode.height)).toInt()
            val scaledBitmap =
                Bitmap.createScaledBitmap(headBitmapDecode, scaledWidth, newHeight, false)
                    ?: throw Exception("Scaled bitmap is null")
            val chinX = chinPoint.x * requiredResize
            val chinY = chinPoint.y * requiredResize
            val scaledChinPoint = Point(chinX.toInt(), chinY.toInt())
            val headY = scaledCustomHeadDetails.position.y
            val requiredChinY = scaledChinPoint.y
            // These offsets move the scaled chin onto the position: with x 500 and y 600, a chin
            // at (240,300) shifts by (260,300).
            val diffX = scaledCustomHeadDetails.position.x - scaledChinPoint.x
            val diffY = headY - requiredChinY

            val transformationMatrix = Matrix().apply {
                //moving the chin onto the head position, then rotating around that position
                postTranslate(diffX.toFloat(), diffY.toFloat())
                // The rotation pivots on the chin's landing point, and an angle of 90 leaves the
                // image unrotated.
                postRotate(90f - scaledCustomHeadDetails.position.angle, scaledCustomHeadDetails.position.x.toFloat(), scaledCustomHeadDetails.position.y.toFloat())
            }
            baseCanvas.drawBitmap(scaledBitmap, transformationMatrix, Paint(Paint.FILTER_BITMAP_FLAG))
            true
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }

    companion object
}
