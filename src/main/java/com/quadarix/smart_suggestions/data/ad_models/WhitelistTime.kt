/*
 * Holds an optional time window and tells whether the current hour and minute fall strictly inside
 * it. Missing bounds, or a current time that fails to parse, count as in range.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.Time
import com.quadarix.bobblesdk.core.utils.parseOrNull
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@JsonClass(generateAdapter = true)
data class WhitelistTime(
    @Time val startTime: Date?,
    @Time val endTime: Date?,
) {
    private fun getCurrentTime(): Date? {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val formatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        // At 9:05 this builds the string "9:5", dropping the date and seconds.
        return formatter.parseOrNull("$hour:$minutes")
    }

    fun isTimeInRange(): Boolean {
        val currentTime = getCurrentTime() ?: return true
        return if (startTime != null && endTime != null) {
            // The comparison is strict, so a current time equal to startTime or endTime is out of
            // range.
            currentTime.after(startTime) && currentTime.before(endTime)
        } else {
            true
        }
    }
}
