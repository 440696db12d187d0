/*
 * Finds the most prominent face in a bitmap as an Rx Single, running face detection in a coroutine
 * that starts on subscription.
 */
package com.quadarix.bobblesdk.headcreation.utils

import android.graphics.Bitmap
import com.quadarix.bobblesdk.headcreation.custom.FaceManagerFactory
import kotlinx.coroutines.rx2.rxSingle

internal object ProminentFaceDetector {

    /**
     * Detect the most prominent face in the given [bitmap].
     */
    @JvmStatic
    fun detectProminentFace(
        bitmap: Bitmap,
        orientation: Int,
        mirrored: Boolean,
    ) = rxSingle {
        val faceManager = FaceManagerFactory.createFaceManager()
        val (faceList, scale) = faceManager.detectFace(bitmap, orientation, mirrored)
        // The non-null assertion throws when no face qualifies, which becomes the Single's error.
        faceManager.getMostProminentFace(faceList, scale)!!
    }

}
