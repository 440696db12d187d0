package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Lambda implementing webp compression level edit operation on data store
 */
private class SetWebpCompressionLevelEdit(private val level: Int): suspend (MutablePreferences) -> Unit {
    /**
     * Level is written as given with no range check, overwriting any earlier value.
     */
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AnimatedStickerConfig.WEBP_COMPRESSION_LEVEL] = level
    }
}
