/*
 * Acts as a suspend edit action for a Preferences DataStore, storing the captured watermark
 * details string under its preference key.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class WatermarkDetailsSaver(
    private val watermarkDetails: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Replaces any earlier stored value; the string is saved as given, without parsing.
        preferences[AnimatedStickerConfig.DEFAULT_WATERMARK_DETAILS] = watermarkDetails
    }
}
