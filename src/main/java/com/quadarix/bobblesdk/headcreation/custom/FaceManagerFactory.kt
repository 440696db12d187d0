/*
 * Returns FirebaseFaceManager when isMlKitAvailable() is true, else AndroidFaceManager; the check
 * suspends.
 */
package com.quadarix.bobblesdk.headcreation.custom

object FaceManagerFactory{
    @JvmStatic
    suspend fun createFaceManager(): FaceManager {
        return if (isMlKitAvailable()) {
            FirebaseFaceManager()
        } else {
            AndroidFaceManager()
        }
    }
}
