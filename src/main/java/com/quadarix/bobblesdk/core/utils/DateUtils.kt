/*
 * Date and time helpers built on SimpleDateFormat; each creates its own formatter per call and
 * turns parse or format failures into null or false.
 */
package com.quadarix.bobblesdk.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun currentDate(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
fun SimpleDateFormat.formatOrNull(date: Date?): String? {
    return runCatching {
        if (date != null) {
            this.format(date)
        } else {
            null
        }
    }.getOrNull()
}
fun SimpleDateFormat.parseOrNull(time: String?): Date? {
    return runCatching {
        if (time != null && time.isNotEmpty()) {
            this.parse(time)
        } else {
            null
        }
    }.getOrNull()
}

fun isDateWithInRange(
    startDate: String,
    endDate: String,
): Boolean {
    try {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        // Formatting and then parsing today drops the time of day, so the comparisons below work
        // on whole days.
        var strDate: Date? = sdf.parse(sdf.format(Date()))
        val startDateObj: Date? = sdf.parse(startDate)
        val endDateObj: Date? = sdf.parse(endDate)

        // Both endpoints count as inside through the equality checks. Input must be dd-MM-yyyy, or
        // the parse throws and the result is false.
        if ((
                strDate != null && strDate.after(startDateObj) &&
                    strDate != null && strDate.before(endDateObj)
            ) ||
            strDate == startDateObj ||
            strDate == endDateObj
        ) {
            return true
        }
    } catch (_: Exception) {
    }

    return false
}

fun isTimeInRange(
    startTime: String,
    endTime: String,
): Boolean =
    try {
        val nowDateTime = SimpleDateFormat("HH:mm", Locale.US).format(Date()) // in format 14:14
        // Plain string comparison of zero-padded "HH:mm" values, inclusive at both ends; a start
        // later than the end, as for a range past midnight, never matches.
        nowDateTime.compareTo(startTime) >= 0 && nowDateTime.compareTo(endTime) <= 0
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
