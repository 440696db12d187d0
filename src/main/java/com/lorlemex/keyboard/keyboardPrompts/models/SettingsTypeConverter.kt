/*
 * Turns a whole Settings object into a single JSON string with Gson and parses it back. A null
 * string from the database comes back as null Settings.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SettingsTypeConverter {

    @TypeConverter
    fun fromJson(json: String?): Settings? {
        if (json == null) {
            return null
        }
        val type = object : TypeToken<Settings>() {}.type
        return Gson().fromJson(json, type)
    }

    @TypeConverter
    fun toJson(settings: Settings?): String? {
        return Gson().toJson(settings)
    }
}
