package com.quadarix.bobblesdk.animated_stickers.data.datastore

/**
 * Defaults of the animated sticker settings until the server sends its own.
 */
object AnimatedStickersSDKConstants {
    /** 6 hours. */
    const val PACK_UPDATE_INTERVAL_IN_MS = 6 * 60 * 60 * 1000L

    /** WhatsApp takes animated stickers up to 500 KB. */
    const val MAX_WHATSAPP_SHARE_SIZE_BYTES = 500 * 1024L

    /** The same defaults as content_core's GifWebpExportSettings. */
    const val WEBP_COMPRESSION_LEVEL = 2
    const val WEBP_QUALITY = 5f
}
