/*
 * Turns android.media.FaceDetector results into crop rectangles and cropped face bitmaps.
 * getFaceRect builds a box around a face's eye midpoint from multiples of the eye distance,
 * optionally stretches it with verticalCorrection, then clamps it to the bitmap with marginChecks.
 * cropMostProminentFace scores each face by the share of the image its box covers and how near the
 * centre it lies. It reports start, success or failure through HeadEvents, then crops or throws.
 * getMostProminentFace just returns the largest box, and the helpers edit the mutable RectF boxes
 * in place.
 */
package com.zenrania.headcreation.utils

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.media.FaceDetector
import com.zenrania.headcreation.events.HeadEvents
import com.zenrania.headcreation.exceptions.FaceNotFoundException
import com.zenrania.headcreation.exceptions.MultipleHeadFoundException
import org.json.JSONException
import java.util.UUID

object FaceCropHelper {
    val TAG = FaceCropHelper::class.java.canonicalName

    /**
     * These percent thresholds are compared with getPercentageArea and ensureDeviation. A box must
     * cover at least 15% to count and more than 45% to be the focused pick. Its centre may sit at
     * most 20% of the image size off the image centre on each axis, and verticalCorrection acts
     * when a margin is at most 10%.
     */
    private const val MIN_THRESHOLD_AREA_FOR_VALID_IMAGE = 15
    private const val MIN_THRESHOLD_AREA_FOR_FOCUSED_IMAGE = 45
    private const val MAX_ALLOWED_HORIZONTAL_DEVIATION = 20
    private const val MAX_ALLOWED_VERTICAL_DEVIATION = 20
    private const val VERTICAL_CORRECTION_THRESHOLD = 10
    /**
     * Gives destRect's area as a truncated percentage of sourceRect's area; for example, a 400x400
     * box in a 1000x1000 bitmap gives 160000 * 100 / 1000000 = 16.
     */
    private fun getPercentageArea(sourceRect: RectF, destRect: RectF): Int {
        val areaTotal = (sourceRect.right - sourceRect.left) * (sourceRect.bottom - sourceRect.top)
        val areaIntersection =
            ((destRect.right - destRect.left) * (destRect.bottom - destRect.top) * 100f / areaTotal).toInt()
        return areaIntersection
    }

    /**
     * For example, in a 1000x800 image the face centre may sit up to 200 px sideways and 160 px up
     * or down from (500, 400), with both limits inclusive.
     */
    private fun ensureDeviation(bitmapRect: RectF, selectedFaceRect: RectF): Boolean {

        val allowedHorizontalDeviation =
            MAX_ALLOWED_HORIZONTAL_DEVIATION / 100f * (bitmapRect.right - bitmapRect.left)
        val allowedVerticalDeviation =
            MAX_ALLOWED_VERTICAL_DEVIATION / 100f * (bitmapRect.bottom - bitmapRect.top)
        val deviationX = Math.abs(bitmapRect.centerX() - selectedFaceRect.centerX())
        val deviationY = Math.abs(bitmapRect.centerY() - selectedFaceRect.centerY())

        return deviationX <= allowedHorizontalDeviation && deviationY <= allowedVerticalDeviation
    }

    /**
     * Mutates selectedFaceRect and only ever grows it. For example, with bitmap height 1000 and a
     * box from 300 to 950, 50 px (5%) is left below, so top moves to 0 + 50 = 50, leaving 50 px of
     * image both above and below. The bottom check wins when both margins are small.
     */
    private fun verticalCorrection(bitmapRect: RectF, selectedFaceRect: RectF) {
        val bitmapImageHeight = bitmapRect.bottom - bitmapRect.top
        val heightBelowFaceBox = bitmapRect.bottom - selectedFaceRect.bottom
        val heightAboveFaceBox = selectedFaceRect.top - bitmapRect.top

        val percentAreaBelowFaceBox = (heightBelowFaceBox / bitmapImageHeight) * 100
        val percentAreaAboveFaceBox = (heightAboveFaceBox / bitmapImageHeight) * 100

        var updatedBottom = selectedFaceRect.bottom
        var updatedTop = selectedFaceRect.top

        // Near the top or bottom edge, extend the other side so the space above and below the face matches
        when {
            (percentAreaBelowFaceBox <= VERTICAL_CORRECTION_THRESHOLD) -> {
                updatedTop = bitmapRect.top + heightBelowFaceBox
            }
            (percentAreaAboveFaceBox <= VERTICAL_CORRECTION_THRESHOLD) -> {
                updatedBottom = bitmapRect.bottom - heightAboveFaceBox
            }
        }

        // These guards stop the box from shrinking when the mirrored edge would fall inside it.
        if (updatedBottom > selectedFaceRect.bottom)
            selectedFaceRect.bottom = updatedBottom

        if (updatedTop < selectedFaceRect.top)
            selectedFaceRect.top = updatedTop


        return
    }


    @Throws(FaceNotFoundException::class, MultipleHeadFoundException::class, JSONException::class)
    fun cropMostProminentFace(
        bitmap: Bitmap,
        faces: Array<FaceDetector.Face>, imageSource: String
    ): Bitmap {
        // The start time and a random process id tie the start event to the single success or
        // failure event that follows; success reports elapsed milliseconds as a string.
        val startTime = System.currentTimeMillis()
        val processId = UUID.randomUUID().toString()

        HeadEvents.headCreationBackgroundProcessStart(
            "crop_image", processId, imageSource
        )

        if (faces.isEmpty()) {
            HeadEvents.headCreationBackgroundProcessFailed(
                "crop_image",
                processId,
                imageSource,
                "",
                "Face not found"
            )
            throw FaceNotFoundException()
        }

        // Collects every face whose box covers at least 15% of the bitmap.
        val validFacePairs: MutableList<FaceDetector.Face> = mutableListOf()
        val bitmapRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        var mostProminentFace: FaceDetector.Face? = null

        /**
         * getFaceRect does not mutate the bitmap, so the same reference is passed for every face
         */
        faces.forEach {
            // mostProminentFace is tentatively set to any valid face, then restored to its
            // previous value unless the box covers more than 45% and passes ensureDeviation. It
            // therefore ends as the last face passing all three tests, or null.
            val selectedFace = mostProminentFace
            val faceRect = getFaceRect(bitmap, it)
            val croppedFaceBitmapArea = getPercentageArea(bitmapRect, faceRect)
            if (croppedFaceBitmapArea >= MIN_THRESHOLD_AREA_FOR_VALID_IMAGE) {
                mostProminentFace = it
                validFacePairs.add(it)
            }

            if ((croppedFaceBitmapArea <= MIN_THRESHOLD_AREA_FOR_FOCUSED_IMAGE) ||
                !ensureDeviation(bitmapRect, faceRect)
            ) {
                mostProminentFace = selectedFace
            }

        }

        // With exactly one valid face, that face is cropped even if it failed the focus or centre
        // tests. With several, the last focused, centred one is cropped. Otherwise the failure
        // event is sent and MultipleHeadFoundException is thrown.
        return if (validFacePairs.size == 1) {
            HeadEvents.headCreationBackgroundProcessSuccess(
                "crop_image", processId, (System.currentTimeMillis() -
                        startTime).toString()
            )
            cropFace(bitmap, validFacePairs[0])
        } else if (validFacePairs.size <= 0 || mostProminentFace == null) {
            HeadEvents.headCreationBackgroundProcessFailed(
                "crop_image",
                processId,
                imageSource,
                "",
                "More than one head found"
            )
            throw MultipleHeadFoundException()
        } else {
            HeadEvents.headCreationBackgroundProcessSuccess(
                "crop_image", processId, (System.currentTimeMillis() -
                        startTime).toString()
            )
            cropFace(bitmap, mostProminentFace!!)
        }
    }



    @JvmStatic
    fun getFaceRect(
        bitmap: Bitmap,
        face: FaceDetector.Face,
        enableVerticalCorrection: Boolean = true,
        scale: Float = 1f
    ): RectF {
        val rect = RectF()

        // width and height are the bitmap's own, so width / bitmap.width is integer division
        // giving 1, and coordinates are only divided by scale; for example, scale 2 halves both
        // the eye distance and the midpoint.
        val width = bitmap.width
        val height = bitmap.height
        val displayRect = ImageViewUtil.getBitmapRectCenterInside(
            width, height, width, height
        )
        val eyesDistance = (face.eyesDistance() / scale * (width /
                bitmap.width).toFloat())
        val center = PointF()
        face.getMidPoint(center)
        center.x /= scale
        center.x *= (width / bitmap.width)
        center.y /= scale
        center.y *= (height / bitmap.height)
        // The centre moves down by a tenth of the eye distance, so eyes 100 px apart move it 10
        // px.
        center.y = center.y + (eyesDistance / 10.0).toFloat()

        // These are the default reaches from the centre, in eye distances, for each side. Each can
        // drop to a smaller value (1.9, 2.2, 1.9, 2.3) when its test against the centre and
        // displayRect's size holds. For example, with eye distance 100 and centre (500, 410), the
        // defaults give left 290, right 710, top 160 and bottom 690 before displayRect's offset is
        // added.
        var leftEyeDistMultiplier = 2.1f
        var topEyeDistMultiplier = 2.5f
        var bottomEyeDistMultiplier = 2.8f
        var rightEyeDistMultiplier = 2.1f

        if ((rightEyeDistMultiplier < -center.x / eyesDistance) || (rightEyeDistMultiplier >
                    ((displayRect.right - displayRect.left) / 1.0f - center.x) / eyesDistance))
            rightEyeDistMultiplier = 1.9f
        if ((topEyeDistMultiplier < center.y / eyesDistance) || (topEyeDistMultiplier >
                    (center.y - (displayRect.bottom - displayRect.top) / 1.0f) /
                    eyesDistance)
        )
            topEyeDistMultiplier = 2.2f
        if ((leftEyeDistMultiplier < center.x / eyesDistance) || (leftEyeDistMultiplier >
                    (center.x - (displayRect.right - displayRect.left) / 1.0f) /
                    eyesDistance))
            leftEyeDistMultiplier = 1.9f
        if ((bottomEyeDistMultiplier < -center.y / eyesDistance) ||
            (bottomEyeDistMultiplier > ((displayRect.bottom - displayRect.top) / 1.0f -
                    center.y) / eyesDistance)
        )
            bottomEyeDistMultiplier = 2.3f
        rect.left = displayRect.left + 1.0f * (center.x - leftEyeDistMultiplier * eyesDistance)
        rect.top = displayRect.top + 1.0f * (center.y - topEyeDistMultiplier * eyesDistance)
        rect.right = displayRect.left + 1.0f * (center.x + rightEyeDistMultiplier *
                eyesDistance)
        rect.bottom = displayRect.top + 1.0f * (center.y + bottomEyeDistMultiplier *
                eyesDistance)

        // If the box came out inverted, all four sides are rebuilt with the smaller multipliers.
        if (rect.left > rect.right || rect.top > rect.bottom) {
            rect.left = (displayRect.left + 1.0 * (center.x - 1.9 * eyesDistance)).toFloat()
            rect.top = (displayRect.top + 1.0 * (center.y - 2.2 * eyesDistance)).toFloat()
            rect.right = (displayRect.left + 1.0 * (center.x + 1.9 * eyesDistance)).toFloat()
            rect.bottom = (displayRect.top + 1.0 * (center.y + 2.3 * eyesDistance)).toFloat()
        }

        // verticalCorrection runs before marginChecks, so any stretch it adds is still clamped to
        // the bitmap afterwards.
        if (enableVerticalCorrection) {
            val screenRect = RectF(
                0f, 0f, bitmap.width.toFloat(),
                bitmap.height.toFloat()
            )
            verticalCorrection(screenRect, rect)
        }


        marginChecks(bitmap, rect)
        return rect
    }


    @JvmStatic
    @Throws(FaceNotFoundException::class)
    fun getMostProminentFace(
        bitmap: Bitmap, faces: Array<FaceDetector.Face>,
        scale: Float
    ): RectF {
        if (faces.isEmpty()) {
            throw FaceNotFoundException()
        }
        // Ties keep the earlier face. Because the comparison with 0 is strict, faces whose boxes
        // all truncate to 0% still end in FaceNotFoundException. Boxes here skip
        // verticalCorrection and use the given scale.
        var maxArea = 0
        val boundingBox = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        var selectedFaceBox: RectF? = null
        faces.forEach {
            val face = it
            val box = getFaceRect(bitmap, face, false, scale)
            val temp = getPercentageArea(boundingBox, box)

            if (temp > maxArea) {
                maxArea = temp
                selectedFaceBox = box
            }
        }
        return selectedFaceBox ?: throw FaceNotFoundException()
    }


    private fun cropFace(bitmap: Bitmap, faceBox: RectF): Bitmap {
        val left = faceBox.left
        val top = faceBox.top
        val right = faceBox.right
        val bottom = faceBox.bottom

        // The coordinates are truncated to ints, and the region must lie inside the bitmap, or
        // Bitmap.createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(
            bitmap, left.toInt(),
            top.toInt(), (right - left).toInt(),
            (bottom - top).toInt()
        )
    }

    private fun cropFace(bitmap: Bitmap, face: FaceDetector.Face): Bitmap {
        // Uses getFaceRect's defaults, with vertical correction on and scale 1.
        return cropFace(bitmap, getFaceRect(bitmap, face))
    }
}


/**
 * Clamps a box to the bitmap in place, and a null bitmap or box leaves it untouched. Left and top
 * below 0 become 0, while left or top past the far edge move to about the middle. Right and bottom
 * past the far edge are set to that edge. For example, at width 500, left -30 and right 520 become
 * 0 and 500, and left 600 becomes (500 - 20) / 2 = 240 by integer division.
 */
fun marginChecks(bitmap: Bitmap?, rect: RectF?) {
    if (bitmap == null || rect == null) return
    val bmpWidth = bitmap.width
    val bmpHeight = bitmap.height

    if (rect.left < 0) {
        rect.left = 0f
    }
    if (rect.left > bmpWidth) {
        rect.left = ((bmpWidth - 20) / 2).toFloat() // center
    }
    if (rect.top < 0) {
        rect.top = 0f
    }
    if (rect.top > bmpHeight) {
        rect.top = (bmpHeight / 2).toFloat() // middle
    }
    if (rect.right < 0) {
        rect.right = (bmpWidth / 2).toFloat() // middle
    }
    if (rect.right > bmpWidth) {
        rect.right = bmpWidth.toFloat() // end
    }
    if (rect.bottom < 0) {
        rect.bottom = ((bmpHeight - 20) / 2).toFloat() // center
    }
    if (rect.bottom > bmpHeight) {
        rect.bottom = bmpHeight.toFloat() // end
    }
}
