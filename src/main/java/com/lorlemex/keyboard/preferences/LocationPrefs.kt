/*
 * Lazily creates a single LocationPrefs whose construction opens the "location_prefs" store
 * through BobbleApp, then serves a per-language location label from it.
 */
package com.lorlemex.keyboard.preferences

import android.content.Context
import android.content.SharedPreferences
import com.lorlemex.keyboard.BobbleApp
import java.lang.ref.WeakReference

class LocationPrefs private constructor() {

    companion object {
        @Volatile
        private var instance: LocationPrefs? = null

        private lateinit var sharedPreferences: SharedPreferences
        private lateinit var editor: SharedPreferences.Editor
        private lateinit var contextRef: WeakReference<BobbleApp>

        fun getInstance(): LocationPrefs {
            // With @Volatile and the second null check inside the lock, concurrent first calls
            // build only one instance.
            return instance ?: synchronized(this) {
                instance ?: LocationPrefs().also {
                    instance = it
                }
            }
        }
    }

    init {
        val app = BobbleApp.getInstance()
        contextRef = WeakReference(app)
        sharedPreferences = app.getDefaultSharedPreferences(app, "location_prefs", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
    }

    fun getCurrentLocationText(langCode:String): String {
        // The key appends the code, so "en" reads "currentLocationTexten"; the label falls back to
        // "Current Location: " when the key is missing or null.
        return sharedPreferences.getString("currentLocationText"+langCode, "Current Location: ") ?: "Current Location: "
    }
}
