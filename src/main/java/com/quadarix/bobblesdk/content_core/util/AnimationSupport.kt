package com.quadarix.bobblesdk.content_core.util

/** Whether the host takes animated content: it sets no limits or accepts GIF or sticker WebP. */
fun isAnimationSupported(supportedMimeTypes: List<String>?): Boolean =
    supportedMimeTypes.isNullOrEmpty() || "image/gif" in supportedMimeTypes || "image/webp.wasticker" in supportedMimeTypes
