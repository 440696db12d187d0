package com.quadarix.bobblesdk.content_core.exceptions

/** The receiving app takes no animated image, so an animated content can't be shared there. */
class GifNotSupportedException : Exception("GIF not supported")
