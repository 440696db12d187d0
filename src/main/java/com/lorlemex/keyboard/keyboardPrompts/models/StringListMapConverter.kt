/*
 * Converts a map of string lists to Gson JSON text and back for Room, as used by the keywords
 * property of Settings.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListMapConverter {

    @TypeConverter
    fun fromString(value: String): Map<String, List<String>> {
        val mapType = object : TypeToken<Map<String, List<String>>>() {}.type
        return Gson().fromJson(value, mapType)
    }

    @TypeConverter
    fun fromStringMap(map: Map<String, List<String>>): String {
        return Gson().toJson(map)
    }
}
