/*
 * Holds one detection result per backend, either ML Kit's Face list or
 * android.media.FaceDetector's nullable array, each paired with the bitmap that was searched.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.graphics.Bitmap
import android.media.FaceDetector
import com.google.mlkit.vision.face.Face

sealed class FaceManagerSealed {
    data class FirebaseFaceDetector(
        val faceList: List<Face>,
        val updateBitmap: Bitmap,
    ) : FaceManagerSealed()

    data class AndroidFaceDetector(
        val faceList: Array<FaceDetector.Face?>,
        val updateBitmap: Bitmap,
    ) : FaceManagerSealed()
}
