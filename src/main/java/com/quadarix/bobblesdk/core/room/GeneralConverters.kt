/*
 * Room type converters that store string-to-string maps and string lists as JSON text through the
 * shared BobbleCoreSDK Gson instance, and dates as epoch-millisecond longs. Writing a null map or
 * list stores an empty string. Reading text that the It.isEmpty check accepts yields a new empty
 * collection.
 */
package com.quadarix.bobblesdk.core.room

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.It
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class GeneralConverters {

    @TypeConverter
    fun stringToHashMap(value: String?): HashMap<String, String> {
        // The anonymous TypeToken subclass keeps the generic key and value types available to Gson
        // at runtime, which plain erasure would lose.
        return if (It.isEmpty(value)) HashMap() else BobbleCoreSDK.gson.fromJson(value, object :
            TypeToken<HashMap<String, String>>() { }.type)
    }

    @TypeConverter
    fun hashMapToString(list: HashMap<String, String>?): String {
        return if (list == null) "" else BobbleCoreSDK.gson.toJson(list)
    }

    @TypeConverter
    fun stringToListOfString(value: String?): List<String> {
        return if (It.isEmpty(value)) ArrayList() else BobbleCoreSDK.gson.fromJson(value, object :
            TypeToken<List<String>>() { }.type)
    }

    @TypeConverter
    fun listOfStringToString(list: List<String>?): String {
        return if (list == null) "" else BobbleCoreSDK.gson.toJson(list)
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        // Null passes through unchanged, so the column stays nullable instead of defaulting to
        // zero.
        return date?.time
    }

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }
}
