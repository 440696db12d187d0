package com.quadarix.bobblesdk.core.model

import android.graphics.Point

/**
 * A user's (or mascot's) head as the content modules put it into stickers: the head image, its face
 * points by index (11 is the chin) and what it is.
 */
class BobbleHead {
    var headId: String? = null
    var headPath: String? = null
    var featureFacePointMap: Map<Long, Point>? = null
    var gender: String? = null
    var bobbleType: Int = 0
    var faceTone: String? = null
    var isMascotHead: Boolean = false
    var serverSyncId: String? = null
    var relation: String? = null
    var ageGroup: String? = null
}
