package com.quadarix.bobblesdk.core.interfaces.head

import com.quadarix.bobblesdk.core.model.BobbleHead
import io.reactivex.Single

/**
 * Takes in heads made outside the head module (older stores, real-time heads).
 */
interface BobbleHeadCompatibilityManager {
    fun addBobbleHeads(bobbleHeads: List<BobbleHead>, select: Boolean, headType: Int?): Single<Long>

    fun scaleFaceFeaturePointsForDeprecatedRTHeads(facePointMap: String?, widthHeight: Pair<Int, Int>, chinPointRatio: Pair<Float, Float>): String
}
