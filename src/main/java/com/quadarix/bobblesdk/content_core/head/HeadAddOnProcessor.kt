package com.quadarix.bobblesdk.content_core.head

import android.graphics.Bitmap
import android.graphics.Point
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule
import com.quadarix.bobblesdk.content_core.model.HeadAddOns
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadAttributes

/**
 * Puts accessories, a wig and an expression on a head through the native head processor. Without
 * add-ons or without the native module [headBitmap] stays null and the plain head is drawn.
 */
class HeadAddOnProcessor(private val head: BobbleHead, private val headAddOns: HeadAddOns) {
    /** The head with its add-ons and, when they moved, the head's new face points. */
    var headBitmap: Pair<Bitmap, Map<Long, Point>?>? = null
        private set

    suspend fun prepare(forceCache: Boolean) {
        if (headAddOns.isEmpty()) return
        val processor = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)?.headProcessor ?: return
        val addOnsInfo = AccessoryAndWigsProcessor.getInfo(headAddOns.accessories, headAddOns.wig, forceCache)
        val expressionInfo = headAddOns.expression?.let {
            BobbleCoreSDK.moshi.adapter(com.quadarix.bobblesdk.content_core.model.expression.Expression::class.java).toJson(it)
        }
        headBitmap = processor.getHeadBitmap(head, HeadAttributes(addOnsInfo, expressionInfo))
    }
}
