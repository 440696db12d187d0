package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * To use this adapter for moshi, one must pass it via addAdapter function of Moshi.
 * Then use MoshiDate annotation in data class.
 */
class MoshiDateAdapter {

    /**
     * No time zone is set, so the device default zone applies to both parsing and formatting.
     */
    private val dateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }

    @FromJson
    @MoshiDate
    fun fromJson(dateString: String?): Date? {
        // A parse failure is logged and becomes null rather than failing the whole document.
        return runCatching {
            dateString?.let { synchronized(dateFormat) { dateFormat.parse(it) } }
        }.getOrElse { exception ->
            BobbleCoreSDK.appController.logException("MoshiDateAdapter", exception)
            null
        }
    }

    @ToJson
    fun toJson(
        @MoshiDate moshiDate: Date?
    ): String? {
        // A null date returns null without logging; only formatting errors are logged.
        return runCatching {
            moshiDate?.let { synchronized(dateFormat) { dateFormat.format(it) } }
        }.getOrElse { exception ->
            BobbleCoreSDK.appController.logException("MoshiDateAdapter", exception)
            null
        }
    }
}
