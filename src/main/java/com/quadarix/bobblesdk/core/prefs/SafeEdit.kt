package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.quadarix.bobblesdk.core.utils.BLog
import java.io.IOException

/**
 * edit that logs a failed disk write instead of throwing it; the stored values stay as they were.
 */
suspend fun DataStore<Preferences>.safeEdit(transform: suspend (MutablePreferences) -> Unit) {
    try {
        edit(transform)
    } catch (e: IOException) {
        BLog.printStackTrace(e)
    }
}
