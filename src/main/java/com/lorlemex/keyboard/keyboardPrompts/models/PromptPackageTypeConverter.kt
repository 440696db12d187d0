/*
 * Used for Prompt's packageList column: Gson writes the HashMap as text and reads it back with a
 * TypeToken, so the generic key and list types survive.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// Converts the prompt package map to and from JSON
class PromptPackageTypeConverter {
    @TypeConverter
    fun fromJson(json: String?): HashMap<String, List<String>>? {
        // A null column value stays null and never reaches Gson.
        if (json == null) {
            return null
        }
        val type = object : TypeToken<HashMap<String, List<String>>>() {}.type
        return Gson().fromJson(json, type)
    }

    @TypeConverter
    fun toJson(actions: HashMap<String, List<String>>?): String? {
        // Gson writes a null map as the text null.
        return Gson().toJson(actions)
    }
}
