/*
 * Detects faces in a bitmap with ML Kit, set to accurate mode with all landmarks, classifications
 * and contours, then crops a head from the result. detectFace runs detection up to four times,
 * rotating the image a quarter turn after each miss. It wraps the faces and the bitmap they were
 * found in as a FirebaseFaceDetector. cropFace and getMostProminentFace accept only that wrapper,
 * so they must be given detectFace's result.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException
import com.quadarix.bobblesdk.headcreation.utils.HeadCropper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class FirebaseFaceManager : FaceManager() {

    private val accuracyOptions = FaceDetectorOptions.Builder()
        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
        .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
        .build()

    /**
     * The detector client is built once, on the first detection call, and reused for every later
     * image.
     */
    private val faceDetector by lazy {
        FaceDetection.getClient(accuracyOptions)
    }

    internal suspend fun detectFaces(bitmap: Bitmap): Pair<List<Face>, Float> {
        val firebaseFrame = withContext(Dispatchers.IO) {
            InputImage.fromBitmap(bitmap, 0)
        }
        val faceList = faceDetector.process(firebaseFrame).await()
        // The scale is always 1.0 because detection runs on the bitmap as given, with no
        // downsampling.
        return Pair(faceList, 1.0f)
    }

    // Tries up to four orientations, rotating the bitmap by 90 degrees after each miss
    private suspend fun getFacesFromBitmap(bitmap: Bitmap): Pair<FaceManagerSealed, Float> {
        var updatedBitmap = bitmap
        // Four passes cover 0, 90, 180 and 270 degrees; if all miss, FaceNotFoundException(false)
        // is thrown.
        repeat(4) {
            val (faceList, scale) = withContext(Dispatchers.Default) {
                detectFaces(updatedBitmap)
            }
            if (faceList.isNotEmpty()) {
                // The rotated bitmap is returned with the faces because their coordinates refer to
                // it, not to the input.
                return Pair(FaceManagerSealed.FirebaseFaceDetector(faceList, updatedBitmap), scale)
            }
            updatedBitmap = rotateBitmap(updatedBitmap)
        }
        throw FaceNotFoundException(false)
    }

    private suspend fun rotateBitmap(bitmap: Bitmap): Bitmap {
        return withContext(Dispatchers.Default) {
            val matrix = android.graphics.Matrix()
            matrix.postRotate(90f)
            val rotatedBitmap =
                android.graphics.Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
            // The input is recycled, so after the first miss the caller's original bitmap can no
            // longer be drawn.
            bitmap.recycle()
            return@withContext rotatedBitmap
        }
    }

    override suspend fun cropFace(pair: Pair<FaceManagerSealed, Float>): Bitmap {
        if (pair.first !is FaceManagerSealed.FirebaseFaceDetector) {
            throw IllegalArgumentException("Required FirebaseFaceFactory Instance but Found something else")
        }
        return withContext(Dispatchers.Default) {
            val crOp = pair.first as FaceManagerSealed.FirebaseFaceDetector
            // The crop uses the oriented bitmap that the face list was detected in.
            HeadCropper.instance.cropHead(crOp.updateBitmap, crOp.faceList)
        }

    }

    override suspend fun detectFace(
        bitmap: Bitmap,
        maxNumberOfFaces: Int,
        shouldDownSample: Boolean
    ): Pair<FaceManagerSealed, Float> {
        return getFacesFromBitmap(bitmap)
    }

    override suspend fun getMostProminentFace(
        faceManagerSealed: FaceManagerSealed,
        scale: Float
    ) = if (faceManagerSealed !is FaceManagerSealed.FirebaseFaceDetector) {
        throw IllegalArgumentException("Required FirebaseFaceFactory Instance but Found something else")
    } else {
        HeadCropper.cropLargestFace(
            faceManagerSealed.updateBitmap,
            faceManagerSealed.faceList
        )
    }
}
