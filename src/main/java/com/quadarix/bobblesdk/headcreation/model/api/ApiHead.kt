package com.quadarix.bobblesdk.headcreation.model.api

/**
 * The head the server made: its id, bobble type, face points (as JSON text) and the image.
 */
data class ApiHead(
    val faceFeaturePoints: String?,
    val faceTone: String?,
    val id: String?,
    val image: Image?,
    val type: Int?
) {
    data class Image(val data: String?, val height: Int?, val width: Int?)

    /** Face points, id and a complete image are required. */
    fun validate(): Boolean =
        faceFeaturePoints != null && id != null && image?.data != null && image.height != null && image.width != null
}
