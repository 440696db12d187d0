/*
 * Records the last time a call was made for each id, as a Long in the private core_prefs file,
 * under a key made from a fixed prefix and the id.
 */
package com.quadarix.bobblesdk.core.prefs

import android.content.Context
import android.content.SharedPreferences

import com.quadarix.bobblesdk.core.BobbleCoreSDK

object BobbleCorePrefs {
    private const val PREF_NAME = "core_prefs"
    private const val LAST_TIME_API_CALLED = "lat_api_"

    private var sharedPreferences: SharedPreferences = BobbleCoreSDK.applicationContext
        .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor = sharedPreferences.edit()

    fun putLastCalledTime(id: String, time: Long) {
        // The key is the prefix, an underscore, then the id, so id abc gives lat_api__abc; apply
        // writes in the background.
        editor.putLong(LAST_TIME_API_CALLED + "_" + id, time).apply()
    }

    /**
     * Returns 0L when nothing was stored for this id.
     */
    fun getLastCalledTime(id: String) =
        sharedPreferences.getLong(LAST_TIME_API_CALLED + "_" + id, 0L)

}
