/*
 * Reads and writes MovieGifContentData.Analytics, an object holding two optional tracker lists
 * under the keys impressionURL and shareURL. fromJson ignores other keys and leaves a list null
 * when its key is absent or holds JSON null. Because neither field is required, it always builds
 * the result through the plain constructor with no missing-property checks. toJson needs a
 * non-null value and writes both keys in a fixed order.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.model.Tracker

class MovieGifContentData_AnalyticsJsonAdapter(moshi: Moshi) : JsonAdapter<MovieGifContentData.Analytics>() {
    private val options: JsonReader.Options = JsonReader.Options.of("impressionURL", "shareURL")
    /**
     * A single list adapter serves both keys because they share the element type Tracker.
     */
    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(), "impressionURL")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
            .append("MovieGifContentData.Analytics")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): MovieGifContentData.Analytics {
        reader.beginObject()
        var nullableListOfTracker: List<Tracker>? = null
        var nullableListOfTracker1: List<Tracker>? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier list; unknown keys are skipped together with
            // their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> nullableListOfTracker = nullableListOfTrackerAdapter.fromJson(reader)
                1 -> nullableListOfTracker1 = nullableListOfTrackerAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return MovieGifContentData.Analytics(nullableListOfTracker, nullableListOfTracker1)
    }

    override fun toJson(writer: JsonWriter, value: MovieGifContentData.Analytics?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("impressionURL")
        nullableListOfTrackerAdapter.toJson(writer, value.impressionURL)
        writer.name("shareURL")
        nullableListOfTrackerAdapter.toJson(writer, value.shareURL)
        writer.endObject()
    }
}
