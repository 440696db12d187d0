/*
 * Moshi adapter for WhitelistTime that hands both fields to a single Date adapter looked up with
 * the Time qualifier, so start and end are read and written the same way. Both keys are optional:
 * a missing key or a JSON null leaves that field null instead of failing. Unknown keys are
 * skipped, and writing a null WhitelistTime throws.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.moshi.Time
import java.util.Date

class WhitelistTimeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WhitelistTime>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "startTime",
        "endTime",
    )

    /**
     * One adapter serves both fields because they share the same type and qualifier.
     */
    private val nullableDateAtTimeAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, setOf(Time()), "startTime")

    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(").append("WhitelistTime").append(')')
        }

    override fun fromJson(reader: JsonReader): WhitelistTime {
        var startTime: Date? = null
        var endTime: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "startTime" and index 1 is "endTime", following the order in options.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // There is no null check, so a null returned by the Date adapter is stored as is.
                0 -> startTime = nullableDateAtTimeAdapter.fromJson(reader)

                1 -> endTime = nullableDateAtTimeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Fields whose keys never appeared stay at their initial null.
        return WhitelistTime(
            startTime = startTime,
            endTime = endTime,
        )
    }

    override fun toJson(writer: JsonWriter, value_: WhitelistTime?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startTime")
        nullableDateAtTimeAdapter.toJson(writer, value_.startTime)
        writer.name("endTime")
        nullableDateAtTimeAdapter.toJson(writer, value_.endTime)
        writer.endObject()
    }
}
