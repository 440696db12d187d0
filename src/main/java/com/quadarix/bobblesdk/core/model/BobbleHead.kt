package com.quadarix.bobblesdk.core.model

import android.graphics.Point
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * A user's (or mascot's) head as the content modules put it into stickers: the head image, its face
 * points by index (11 is the chin) and what it is.
 */
class BobbleHead() {
    var headId: String? = null
    var headPath: String? = null
    var featureFacePointMap: Map<Long, Point>? = null
    var gender: String? = null
    var bobbleType: Int = 0
    var faceTone: String? = null
    var isMascotHead: Boolean = false

    /** The head module's view of the head: its character, the stored face points and the raw photo. */
    var characterId: Long = 0
    var facePointMap: String? = null
    var rawImagePath: String? = null
    var height: Int = 0
    var width: Int = 0
    var headCreationTime: Long = 0
    var variantCreationTime: Long = 0
    var relation: String? = null
    var ageGroup: String? = null
    var name: String? = null
    var serverSyncId: String? = null
    var isSynced: Boolean = false
    var shareUrl: String? = null
    var headSource: HeadSource = HeadSource.USER_CREATED
        set(value) {
            field = value
            isMascotHead = value == HeadSource.MASCOT
        }

    /** A head of the head module; the face points given as JSON are also read into featureFacePointMap. */
    constructor(
        characterId: Long,
        headId: String,
        facePointMap: String,
        headPath: String,
        rawImagePath: String?,
        height: Int,
        width: Int
    ) : this() {
        this.characterId = characterId
        this.headId = headId
        this.facePointMap = facePointMap
        this.headPath = headPath
        this.rawImagePath = rawImagePath
        this.height = height
        this.width = width
        featureFacePointMap = BobbleCoreSDK.gson.fromJson(facePointMap, object : TypeToken<Map<Long, Point>>() {}.type)
    }
}
