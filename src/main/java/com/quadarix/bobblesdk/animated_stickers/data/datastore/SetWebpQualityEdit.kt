package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Lambda implementing webp quality edit operation on data store
 */
private class SetWebpQualityEdit(
    private val quality: Float
): suspend (MutablePreferences) -> Unit {
    /**
     * Quality is written as given, with no clamping or validation, overwriting any earlier value.
     */
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AnimatedStickerConfig.WEBP_QUALITY] = quality
    }
}
