/*
 * Finds faces in a bitmap with the platform android.media.FaceDetector and hands them to
 * FaceCropper to pick or crop one. detectFace may shrink the image so its longer side is at most
 * 600 px, makes the width even and the pixels RGB_565, then returns the faces with the scale it
 * used, packed with the unscaled input bitmap. getMostProminentFace and cropFace take that result
 * back, and cropFace rebuilds a bitmap at the same scale so face coordinates line up with its
 * pixels.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.graphics.Bitmap
import android.graphics.RectF
import android.media.FaceDetector

import com.quadarix.bobblesdk.headcreation.utils.FaceCropper

class AndroidFaceManager:FaceManager() {
    override suspend fun detectFace(bitmap: Bitmap, maxNumberOfFaces: Int, shouldDownSample: Boolean): Pair<FaceManagerSealed, Float> {
        val localScaleFactor: Float
        var faceDetectorScaledBitmap: Bitmap

        if (shouldDownSample) {
            val H = bitmap.height
            val W = bitmap.width

            // Only images with a side over 600 px are shrunk: 1200x800 gets scaleFactor 600/1200 =
            // 0.5 and becomes 600x400, while 500x400 keeps scale 1 and the same bitmap object.
            if (H > 600 || W > 600) {
                val scaleFactor = if (H > W) {
                    600f / H.toFloat()
                } else {
                    600f / W.toFloat()
                }

                val newWidth = (W * scaleFactor).toInt()
                // An odd width is rounded up: 1003x1500 scales by 600/1500 = 0.4, giving 401.2,
                // truncated to 401, then 402, so the detector bitmap is 402x600.
                val newWidthFinal = if (newWidth % 2 == 1) newWidth + 1 else newWidth

                faceDetectorScaledBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    newWidthFinal,
                    (H * scaleFactor).toInt(),
                    false
                )

                localScaleFactor = scaleFactor
            } else {
                localScaleFactor = 1f
                faceDetectorScaledBitmap = bitmap
            }
        } else {
            localScaleFactor = 1f

            // FaceDetector needs an even bitmap width
            faceDetectorScaledBitmap = if (bitmap.width % 2 == 1) Bitmap.createScaledBitmap(
                bitmap,
                bitmap.width + 1,
                bitmap.height,
                false
            ) else bitmap
        }

        // The RGB_565 copy is made only when the input bitmap's config differs, and copy returns a
        // new immutable bitmap.
        if (bitmap.config != Bitmap.Config.RGB_565) {
            faceDetectorScaledBitmap = faceDetectorScaledBitmap.copy(Bitmap.Config.RGB_565, false)
        }
        val processedBitmap = faceDetectorScaledBitmap

        // maxNumberOfFaces is the most faces findFaces will report.
        val mFaces = arrayOfNulls<FaceDetector.Face>(maxNumberOfFaces)
        val faceDetector = FaceDetector(processedBitmap.width, processedBitmap.height, maxNumberOfFaces)
        // findFaces fills mFaces from index 0 and returns how many it found, leaving later slots
        // null, so the copy below trims the array to just the found faces.
        var actualFacesCount = faceDetector.findFaces(processedBitmap, mFaces)
        val updatedMFaces = arrayOfNulls<FaceDetector.Face>(actualFacesCount)

        if (actualFacesCount >= 0) {
            System.arraycopy(mFaces, 0, updatedMFaces, 0, actualFacesCount)
        }
        // The pair holds the input bitmap, not the detector bitmap, so face coordinates match it
        // only after the returned scale is applied.
        return Pair(FaceManagerSealed.AndroidFaceDetector(faceList = updatedMFaces, updateBitmap = bitmap), localScaleFactor)
    }

    override suspend fun getMostProminentFace(
        faceManagerSealed: FaceManagerSealed,
        scale: Float
    ): Pair<RectF, Bitmap>? {
        // Only the AndroidFaceDetector variant is accepted; any other FaceManagerSealed throws
        // IllegalArgumentException.
        if(faceManagerSealed is FaceManagerSealed.AndroidFaceDetector){
            return FaceCropper.findBestFace(faceManagerSealed.updateBitmap,faceManagerSealed.faceList,scale)
        }else
            throw IllegalArgumentException("Required AndroidFaceDetector instance but found something else")
    }

    override suspend fun cropFace(pair: Pair<FaceManagerSealed, Float>): Bitmap? {
        val faceManagerSealed = pair.first
        if(faceManagerSealed is FaceManagerSealed.AndroidFaceDetector){
            val original = faceManagerSealed.updateBitmap
            val scaleFactor = pair.second
            // Face coordinates refer to the detector bitmap, so crop from a bitmap of the same size.
            val cropSource = if (scaleFactor != 1f) {
                // Repeats detectFace's arithmetic, truncating and then rounding an odd width up,
                // so the sizes match; a factor of 1 uses the original bitmap as is.
                val w = (original.width * scaleFactor).toInt()
                Bitmap.createScaledBitmap(
                    original,
                    if (w % 2 == 1) w + 1 else w,
                    (original.height * scaleFactor).toInt(),
                    false
                )
            } else original
            return FaceCropper.INSTANCE.cropSingleFace(cropSource,faceManagerSealed.faceList)
        }
        else
            throw IllegalArgumentException("Required AndroidFaceDetector instance but found something else")
    }


}
