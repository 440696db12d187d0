/*
 * Declares native rendering of a BobbleHead with HeadAttributes, either to a Bitmap with an
 * optional Long-to-Point map, or to a texture in a graphics context.
 */
package com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api

import com.quadarix.bobblesdk.content_core.opengl.IBobbleGraphicsContext
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadAttributes

/**
 * getHeadTexture returns a star-projected Pair, so callers must cast both parts.
 */
interface NativeHeadProcessor {

    /**
     * Both methods may return null; callers must handle a missing Pair.
     */
    fun getHeadBitmap(head: BobbleHead, headAttributes: HeadAttributes): Pair<android.graphics.Bitmap, Map<Long, android.graphics.Point>?>?


    fun getHeadTexture(
            head: BobbleHead,
            headAttributes: HeadAttributes,
            graphicsContext: IBobbleGraphicsContext
    ): Pair<*, *>?

}
