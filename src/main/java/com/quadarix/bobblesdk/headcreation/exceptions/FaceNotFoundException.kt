package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * No usable face: isServer tells whether the server found none, or the phone's face detection.
 */
class FaceNotFoundException(val isServer: Boolean) : FaceException("Face not found")
