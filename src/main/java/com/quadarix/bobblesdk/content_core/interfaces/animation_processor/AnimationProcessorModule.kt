package com.quadarix.bobblesdk.content_core.interfaces.animation_processor

/** The module that processes animations; it tells whether this device can run them. */
interface AnimationProcessorModule {
    fun isDeviceCompatible(): Boolean
}
