package com.quadarix.bobblesdk.headcreation.custom

import android.graphics.Bitmap

abstract class FaceManager {
    abstract suspend fun detectFace(
        bitmap: Bitmap,
        maxNumberOfFaces: Int,
        shouldDownSample: Boolean,
    ): Pair<FaceManagerSealed, Bitmap>

    /**
     * Takes the pair in the shape detectFace returns, so its result can be passed straight in.
     */
    abstract suspend fun cropFace(
        pair: Pair<FaceManagerSealed, Bitmap>
    ): Bitmap

    abstract suspend fun getMostProminentFace(
        faceManagerSealed: FaceManagerSealed, scale: Float
    ): Pair<FaceManagerSealed?, Bitmap?>
}
