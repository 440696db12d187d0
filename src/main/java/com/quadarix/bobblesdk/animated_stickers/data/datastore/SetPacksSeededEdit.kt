/*
 * Marks packs as seeded by writing true under IS_PACKS_SEEDED, so running the edit again changes
 * nothing further.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Lambda implementing edit operation on data store
 */
private class SetPacksSeededEdit : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AnimatedStickerConfig.IS_PACKS_SEEDED] = true
    }
}
