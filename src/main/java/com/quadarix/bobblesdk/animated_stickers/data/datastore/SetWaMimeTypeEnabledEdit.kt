/*
 * Writes the enabled flag given at construction under ENABLE_WA_STICKER_MIME_TYPE each time the
 * edit runs, overwriting any earlier value.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Lambda implementing edit operation on data store
 */
private class SetWaMimeTypeEnabledEdit(private val enabled: Boolean): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AnimatedStickerConfig.ENABLE_WA_STICKER_MIME_TYPE] = enabled
    }

}
