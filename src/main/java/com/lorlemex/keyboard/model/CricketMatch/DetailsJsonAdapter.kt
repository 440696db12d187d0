/*
 * Reads and writes Details as a JSON object keyed teamId, playerName and imageUrl. All three
 * fields are nullable strings, so one string adapter from the given Moshi decodes and encodes
 * every value, while this class handles the braces and key names. fromJson accepts keys in any
 * order, skips unknown ones and leaves missing ones null.
 */
package com.lorlemex.keyboard.model.CricketMatch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DetailsJsonAdapter(moshi: Moshi) : JsonAdapter<Details>() {
    /**
     * Positions 0, 1 and 2 here are the numbers the when in fromJson switches on.
     */
    private val options: JsonReader.Options = 
            JsonReader.Options.of("teamId", "playerName", "imageUrl")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "teamId")

    /**
     * Capacity 29 is the exact result length: 21 for the prefix, 7 for Details and 1 for the
     * paren.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Details").append(')') }

    override fun fromJson(reader: JsonReader): Details {
        var teamId: String? = null
        var playerName: String? = null
        var imageUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for a key not in options; both its name and its value must then
            // be skipped to keep the reader aligned.
            when (reader.selectName(this.options)) {
                0 -> teamId = this.nullableStringAdapter.fromJson(reader)
                1 -> playerName = this.nullableStringAdapter.fromJson(reader)
                2 -> imageUrl = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With duplicate keys, the last value read is the one kept.
        return Details(
                teamId = teamId,
                playerName = playerName,
                imageUrl = imageUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: Details?) {
        // Null input throws here instead of writing a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order: teamId, playerName, imageUrl.
        writer.beginObject()
        writer.name("teamId")
        this.nullableStringAdapter.toJson(writer, value_.teamId)
        writer.name("playerName")
        this.nullableStringAdapter.toJson(writer, value_.playerName)
        writer.name("imageUrl")
        this.nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.endObject()
    }
}
