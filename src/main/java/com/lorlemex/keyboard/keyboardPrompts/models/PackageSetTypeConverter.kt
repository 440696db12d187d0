/*
 * Room type converter that stores a map of string keys to string lists as Gson JSON text and reads
 * it back with a TypeToken that keeps the generic types.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class PackageSetTypeConverter {
    /**
     * A null map is written as an empty string rather than as JSON.
     */
    @TypeConverter
    fun mapToString(value: Map<String, ArrayList<String>>?): String = if (value == null) ""
    else Gson().toJson(value)

    @TypeConverter
    fun stringToMap(value: String): Map<String, ArrayList<String>>? {
        return Gson().fromJson(value, object : TypeToken<Map<String, ArrayList<String>>>() {}.type)
    }

}
