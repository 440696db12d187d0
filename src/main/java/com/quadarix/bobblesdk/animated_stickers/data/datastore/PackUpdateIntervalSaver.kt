/*
 * Acts as a suspend edit action for a Preferences DataStore, writing the captured pack update
 * interval under its preference key.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Saves the pack update interval into the preferences.
 */
internal class PackUpdateIntervalSaver(private val time: Long) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier value for this key; the Long is stored exactly as passed, with no
        // range check.
        preferences[AnimatedStickerConfig.DEFAULT_PACK_UPDATE_INTERVAL] = time
    }
}
