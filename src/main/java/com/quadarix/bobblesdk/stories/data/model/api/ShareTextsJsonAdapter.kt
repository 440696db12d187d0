/*
 * Reads and writes ShareTexts as a JSON object holding one required string under "text". Other
 * keys are skipped while reading. A null or missing text throws, and toJson writes the single key
 * back.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShareTextsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShareTexts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "text")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ShareTexts").append(')') }

  override fun fromJson(reader: JsonReader): ShareTexts {
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // Index 0 is "text"; an explicit JSON null fails here instead of being treated as absent.
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
      }
    }
    reader.endObject()
    // If the object had no "text" key, missingProperty throws at this point.
    return ShareTexts(
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  /**
   * Requires a non-null value; wrap with nullSafe to allow null.
   */
  override fun toJson(writer: JsonWriter, value: ShareTexts?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.endObject()
  }
}
