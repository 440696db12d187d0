/*
 * Moshi adapter that turns nullable UTC "yyyy-MM-dd HH:mm:ss" strings qualified with
 * DateTimeNullable into epoch milliseconds and back. Null or unparseable input yields null instead
 * of throwing.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateTimeNullableAdapter {
    private val format: DateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).apply {
            // Times are UTC, so "1970-01-01 00:00:00" parses to 0.
            timeZone = TimeZone.getTimeZone("UTC")
        }

    @FromJson
    @DateTimeNullable
    fun fromJson(formattedTime: String?): Long? {
        return kotlin.runCatching {
            formattedTime?.let {
                // SimpleDateFormat is not thread-safe, so each parse and format locks the shared
                // instance.
                synchronized(format) { format.parse(formattedTime) }?.time
            }
        }.getOrNull()
    }

    @ToJson
    fun toJson(
        @DateTimeNullable timeInMillis: Long?
    ): String? {
        return kotlin.runCatching {
            timeInMillis?.let { synchronized(format) { format.format(Date(timeInMillis)) } }
        }.getOrNull()
    }
}
