package com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api

import com.quadarix.bobblesdk.content_core.opengl.IBobbleGraphicsContext
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadAttributes
import tm.m_2

interface NativeHeadProcessor {

    /**
     * Both methods may return null; callers must handle a missing m_2.
     */
    fun getHeadBitmap(head: BobbleHead, headAttributes: HeadAttributes): m_2?


    fun getHeadTexture(
            head: BobbleHead,
            headAttributes: HeadAttributes,
            graphicsContext: IBobbleGraphicsContext
    ): m_2?

}
