/*
 * Reads and writes CustomTextDetails as a JSON object with a single required "position" key. The
 * nested value is handed to the Moshi adapter for CustomTextPosition. Unknown keys are skipped,
 * and an explicit null or a missing position throws.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomTextDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomTextDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("position")

  private val customTextPositionAdapter: JsonAdapter<CustomTextPosition> =
      moshi.adapter(CustomTextPosition::class.java, emptySet(), "position")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CustomTextDetails").append(')') }

  override fun fromJson(reader: JsonReader): CustomTextDetails {
    var position: CustomTextPosition? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // Index 0 is "position", the only entry in options; a JSON null here fails at once rather
        // than being treated as missing.
        0 -> position = customTextPositionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("position", "position", reader)
      }
    }
    reader.endObject()
    // Reached when the object closes; if no position key appeared, missingProperty reports it
    // here.
    return CustomTextDetails(
        position = position ?: throw Util.missingProperty("position", "position", reader)
    )
  }

  /**
   * Writes exactly one key and delegates the nested object to the position adapter.
   */
  override fun toJson(writer: JsonWriter, value: CustomTextDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("position")
    customTextPositionAdapter.toJson(writer, value.position)
    writer.endObject()
  }
}
