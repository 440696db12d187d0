package com.quadarix.bobblesdk.content.room

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Lists of ContentRoomDB's columns stored as Gson JSON text; null stays NULL.
 */
class ContentTypeConverters {
    @TypeConverter
    fun stringsToJson(list: List<String>?): String? = list?.let { BobbleCoreSDK.gson.toJson(it) }

    @TypeConverter
    fun jsonToStrings(json: String?): List<String>? =
        json?.let { BobbleCoreSDK.gson.fromJson(it, object : TypeToken<List<String>>() {}.type) }

    @TypeConverter
    fun trackersToJson(list: List<Tracker>?): String? = list?.let { BobbleCoreSDK.gson.toJson(it) }

    @TypeConverter
    fun jsonToTrackers(json: String?): List<Tracker>? =
        json?.let { BobbleCoreSDK.gson.fromJson(it, object : TypeToken<List<Tracker>>() {}.type) }
}
