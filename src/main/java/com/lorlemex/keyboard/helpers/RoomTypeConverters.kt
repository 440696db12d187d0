/*
 * Supplies Room type converters that store maps and lists as JSON text through the application's
 * shared Gson instance, and parse that text back into string maps, string lists or
 * ImpressionTracker lists. A null input is written as an empty string, and blank text reads back
 * as an empty collection, so both directions agree on the empty case.
 */
package com.lorlemex.keyboard.helpers

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.model.ImpressionTracker
import com.lorlemex.keyboard.util.ValueUtils
import java.util.HashMap

class RoomTypeConverters {

    @TypeConverter
    fun hashMapToJson(input: HashMap<*, *>?): String? {
        if(input == null) {
            return ""
        }

        return BobbleApp.getInstance().gson.toJson(input)
    }

    @TypeConverter
    fun listToJson(interestModelList: List<*>?): String? {
        if(interestModelList == null) {
            return ""
        }
        return BobbleApp.getInstance().gson.toJson(interestModelList)
    }

    /**
     * Without the TypeConverter annotation Room does not pick this up; it returns the same text as
     * listToJson, typed as non-null.
     */
    fun listToJsonString(value: List<*>?): String {
        if(value == null) {
            return ""
        }
        return BobbleApp.getInstance().gson.toJson(value)
    }

    @TypeConverter
    fun jsonToHashMap(value: String?): HashMap<String, String> {
        if(ValueUtils.isBlank(value)) return HashMap()
        val hashMapType = object : TypeToken<HashMap<String, String>>() {
        }.type
        return BobbleApp.getInstance().gson.fromJson(value, hashMapType)
    }

    @TypeConverter
    fun jsonToImpressionTrackerList(value: String?): MutableList<ImpressionTracker> {
        if(ValueUtils.isBlank(value)) return mutableListOf()
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ImpressionTracker objects rather than plain maps.
        val listType = object : TypeToken<List<ImpressionTracker>>() {
        }.type
        return BobbleApp.getInstance().gson.fromJson(value, listType)
    }

    @TypeConverter
    fun jsonToStringList(value: String?): MutableList<String> {
        if(ValueUtils.isBlank(value)) return mutableListOf()
        val listType = object : TypeToken<List<String?>?>() {}.type
        return BobbleApp.getInstance().gson.fromJson(value, listType)
    }
}
