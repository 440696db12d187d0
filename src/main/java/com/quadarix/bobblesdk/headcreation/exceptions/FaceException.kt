package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * A problem with the face in the photo; the error screen shows it over the photo.
 */
abstract class FaceException(message: String) : HeadCreationException(message)
