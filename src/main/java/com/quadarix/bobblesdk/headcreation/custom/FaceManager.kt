/*
 * Declares the face detection contract that detector backends implement. The Pair that detectFace
 * returns is exactly the parameter of cropFace, and its two parts match getMostProminentFace's
 * arguments, so the calls chain.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.graphics.Bitmap
import android.graphics.RectF

abstract class FaceManager {
    abstract suspend fun detectFace(
        bitmap: Bitmap,
        maxNumberOfFaces: Int,
        shouldDownSample: Boolean,
    ): Pair<FaceManagerSealed, Float>

    abstract suspend fun cropFace(
        pair: Pair<FaceManagerSealed, Float>
    ): Bitmap?

    abstract suspend fun getMostProminentFace(
        faceManagerSealed: FaceManagerSealed, scale: Float
    ): Pair<RectF, Bitmap>?
}
