// Stand-in for the native graphics library (a .so renderer not available here): no GL context can be
// made, so creating one fails and disposing one does nothing.
package com.quadarix.bobblesdk.content_core.opengl

object BobbleGraphics {
    fun dispose(context: IBobbleGraphicsContext) {}
}

object BobbleGraphicsUtil {
    fun createChildGraphicsContext(parent: IBobbleGraphicsContext): IBobbleGraphicsContext =
        throw UnsupportedOperationException("Native graphics are not available")
}
