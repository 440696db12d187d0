package mlkit

import android.content.Context
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.mlkit.vision.face.FaceDetection

/**
 * The ML Kit module the head creation needs: the face detector, whose availability is asked of the
 * module installer.
 */
object MlKitModuleFactory {
    fun create(context: Context): OptionalModuleApi = FaceDetection.getClient()
}
