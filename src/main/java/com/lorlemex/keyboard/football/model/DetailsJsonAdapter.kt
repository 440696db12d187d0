/*
 * Reads and writes Details as a two-key JSON object through Moshi. A single nullable String
 * adapter handles both fields. fromJson picks the field by key index, skips unknown keys, and
 * leaves missing or null keys as null, so it never fails on absent data. toJson always writes both
 * keys in options order.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DetailsJsonAdapter(moshi: Moshi) : JsonAdapter<Details>() {
  private val options: JsonReader.Options = JsonReader.Options.of("teamId",
      "playerName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "teamId")

  /**
   * 29 is the length of "GeneratedJsonAdapter(Details)": 21 characters, plus 7 for the name, plus
   * 1 for the parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Details").append(')')
      }

  override fun fromJson(reader: JsonReader): Details {
    reader.beginObject()

    var teamId: String? = null
    var playerName: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value is skipped, even when it is nested, so the next hasNext check lands on
          // a key.
          reader.skipValue()
        }
        0 -> teamId = nullableStringAdapter.fromJson(reader)
        1 -> playerName = nullableStringAdapter.fromJson(reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // Details has no defaults tracked here, so it is always built directly with whatever the keys
    // supplied.
    return Details(
        teamId = teamId,
        playerName = playerName
    )
  }

  override fun toJson(writer: JsonWriter, value_: Details?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("teamId")
    nullableStringAdapter.toJson(writer, value_.teamId)
    writer.name("playerName")
    nullableStringAdapter.toJson(writer, value_.playerName)
    writer.endObject()
  }
}
