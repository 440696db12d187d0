package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * To use this adapter for moshi, one must pass it via addAdapter function of Moshi.
 * Then use Time annotation in data class.
 */
class TimeAdapter {

    /**
     * Only hours and minutes are kept. A parsed "09:30" falls on 1970-01-01 in the device default
     * zone.
     */
    private val timeFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("HH:mm", Locale.ENGLISH)
    }

    @FromJson
    @Time
    fun fromJson(timeString: String?): Date? {
        // Bad input gives null silently, with no logging, unlike MoshiDateAdapter.
        return runCatching {
            timeString?.let { synchronized(timeFormat) { timeFormat.parse(it) } }
        }.getOrNull()
    }

    @ToJson
    fun toJson(
        @Time time: Date?
    ): String? {
        return runCatching {
            time?.let { synchronized(timeFormat) { timeFormat.format(it) } }
        }.getOrNull()
    }
}
