package com.quadarix.bobblesdk.headcreation.model.api

import android.graphics.Point

/**
 * One head image of a mascot.
 */
class MascotHeadData(
    val type: Int?,
    val height: Int?,
    val width: Int?,
    var faceImageURL: String?,
    val faceFeaturePoints: HashMap<Long, Point>?,
    val skinColor: String?
)
