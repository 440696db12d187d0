/*
 * Converts StoryTrendingSearches to and from a JSON object with two keys, "trends" and
 * "suggestions", each a list of Trends. One list adapter handles both keys. Moshi builds it from
 * the List<Trends> type, and it uses whatever adapter Moshi holds for Trends. Either key may be
 * missing or null, which leaves that property null. Unknown keys are skipped.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StoryTrendingSearchesJsonAdapter(moshi: Moshi) : JsonAdapter<StoryTrendingSearches>() {
    /**
     * The order here sets the indices: selectName returns 0 for "trends" and 1 for "suggestions",
     * which match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("trends", "suggestions")

    private val nullableListOfTrendsAdapter: JsonAdapter<List<Trends>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Trends::class.java), emptySet(),
            "trends")

    /**
     * Capacity 43 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 21 for the
     * class name and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("StoryTrendingSearches").append(')') }

    override fun fromJson(reader: JsonReader): StoryTrendingSearches {
        var trends: List<Trends>? = null
        var suggestions: List<Trends>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key is repeated, the later list overwrites the earlier one, so the last
                // occurrence wins.
                0 -> trends = nullableListOfTrendsAdapter.fromJson(reader)
                1 -> suggestions = nullableListOfTrendsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StoryTrendingSearches(
            trends = trends,
            suggestions = suggestions
        )
    }

    override fun toJson(writer: JsonWriter, value_: StoryTrendingSearches?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trends")
        nullableListOfTrendsAdapter.toJson(writer, value_.trends)
        writer.name("suggestions")
        nullableListOfTrendsAdapter.toJson(writer, value_.suggestions)
        writer.endObject()
    }
}
