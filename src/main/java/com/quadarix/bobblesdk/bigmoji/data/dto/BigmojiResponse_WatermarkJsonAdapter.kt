/*
 * Reads and writes BigmojiResponse.Watermark as a JSON object holding an emojis string list and a
 * placements list. Moshi resolves the adapter for a List of Placement, and that adapter decodes
 * each array element as a Placement object. So one Watermark parse drives one nested Placement
 * parse per array entry. Keys may arrive in any order, and unknown keys are skipped.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BigmojiResponse_WatermarkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BigmojiResponse.Watermark>() {
  /**
   * Index 0 is emojis and 1 is placements, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("emojis", "placements")

  private val emojisAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "emojis")

  private val placementsAdapter: JsonAdapter<List<BigmojiResponse.Watermark.Placement>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BigmojiResponse.Watermark.Placement::class.java), emptySet(), "placements")

  public override fun fromJson(reader: JsonReader): BigmojiResponse.Watermark {
    var emojis: List<String>? = null
    var placements: List<BigmojiResponse.Watermark.Placement>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> emojis = emojisAdapter.fromJson(reader)
        1 -> placements = placementsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName followed by skipValue drops both the key and its whole value, including
          // nested arrays or objects, so the reader stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BigmojiResponse.Watermark(
        emojis = emojis,
        placements = placements
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BigmojiResponse.Watermark?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emojis")
    emojisAdapter.toJson(writer, value_.emojis)
    writer.name("placements")
    placementsAdapter.toJson(writer, value_.placements)
    writer.endObject()
  }

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("BigmojiResponse.Watermark").append(')') }
}
