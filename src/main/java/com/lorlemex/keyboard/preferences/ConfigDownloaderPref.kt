/*
 * Keeps a map from file URLs to FileMapper entries in a private SharedPreferences file, stored as
 * one JSON string. The class is used as a process-wide singleton. Reads parse the stored JSON with
 * Gson. Writes serialise the map with the app's Gson and apply it straight away.
 */
package com.lorlemex.keyboard.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.downloader.FileMapper

class ConfigDownloaderPref {

    private val prefsName = "ConfigDownloaderPref"
    private val mappingKey = "URL_TO_URI_MAPPING_FILE"

    private val sharedPreferences: SharedPreferences =
        BobbleApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    /**
     * A single editor is shared by the instance, so edits made through it stay pending until
     * applyEdits or another apply call flushes them.
     */
    private val editor = sharedPreferences.edit()

    fun applyEdits() {
        editor.apply()
    }

    /**
     * Returns null when nothing is stored, because Gson gives null for the empty default string.
     * It also returns null when the stored JSON fails to parse, since the exception is swallowed.
     */
    fun getFileURLToURIMapping(): HashMap<String, FileMapper>? {
        var map: HashMap<String, FileMapper>? = null
        try {
            val mappingJSONString = sharedPreferences.getString(mappingKey, "")
            map = Gson().fromJson(
                mappingJSONString, object : TypeToken<HashMap<String, FileMapper>>() {}.type
            )
        } catch (e: Exception) {
        }
        return map
    }

    fun setFileURLToURIMapping(fileURLToURIMapping: HashMap<String, FileMapper>) {
        // The apply call here also commits any other edits still pending on the shared editor.
        editor.putString(mappingKey, BobbleApp.getInstance().gson.toJson(fileURLToURIMapping))
            .apply()
    }

    companion object {
        @Volatile
        private var instance: ConfigDownloaderPref? = null

        /**
         * Synchronized lazy creation, so concurrent first callers receive the same instance.
         */
        @Synchronized
        fun getInstance(): ConfigDownloaderPref {
            if (instance == null) {
                instance = ConfigDownloaderPref()
            }
            return instance!!
        }
    }
}
