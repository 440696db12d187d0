package com.quadarix.bobblesdk.headcreation.model.api.sync

import android.graphics.Point

/**
 * One head image of a synced character; real-time heads (type below 1000) carry the neck position.
 */
class FaceVariant(
    val type: Int?,
    val faceFeaturePoints: HashMap<Long, Point>?,
    val faceImageURL: String?,
    val neckOverX: Float?,
    val neckOverY: Float?,
    val skinColor: String?
)
