package com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api

/** The module that brings the native image tools (WebP/GIF conversion, watermarks, head add-ons). */
interface BobbleNativeApiModule {
    val webpConvertor: NativeWebpConvertor
    val headProcessor: NativeHeadProcessor
}
