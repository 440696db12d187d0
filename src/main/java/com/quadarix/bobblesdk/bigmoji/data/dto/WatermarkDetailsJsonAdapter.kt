/*
 * Reads and writes WatermarkDetails as a JSON object with one key, "placements", handing the list
 * and its elements to an adapter obtained from Moshi. Unlike the share-text adapter, a missing or
 * null "placements" value is accepted and yields null.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WatermarkDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WatermarkDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("placements")

  /**
   * The parameterized type makes Moshi resolve an adapter for the Placement elements, not a raw
   * List.
   */
  private val nullableListOfPlacementAdapter: JsonAdapter<List<Placement>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Placement::class.java), emptySet(),
      "placements")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WatermarkDetails").append(')') }

  override fun fromJson(reader: JsonReader): WatermarkDetails {
    var placements: List<Placement>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> placements = nullableListOfPlacementAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WatermarkDetails(
        placements = placements
    )
  }

  override fun toJson(writer: JsonWriter, value: WatermarkDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key is always written, even when placements is null.
    writer.name("placements")
    nullableListOfPlacementAdapter.toJson(writer, value.placements)
    writer.endObject()
  }
}
