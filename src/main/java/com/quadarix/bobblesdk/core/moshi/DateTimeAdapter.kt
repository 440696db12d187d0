package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateTimeAdapter {
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Unparseable text throws, failing the document.
     */
    @FromJson
    @DateTime
    fun fromJson(formattedTime: String): Long = synchronized(format) { format.parse(formattedTime)!!.time }

    @ToJson
    fun toJson(@DateTime timeInMillis: Long): String = synchronized(format) { format.format(Date(timeInMillis)) }
}
