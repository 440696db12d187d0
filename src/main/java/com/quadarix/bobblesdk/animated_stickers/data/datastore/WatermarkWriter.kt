/*
 * Writes the given watermark string into mutable preferences under the watermark-details key,
 * replacing any value already stored there.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

private class WatermarkWriter(private val watermark: String) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[AnimatedStickerConfig.ANIMATED_CONTENT_WATERMARK_DETAILS] = watermark
    }
}
