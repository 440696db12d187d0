/*
 * Reads and writes CtaState as a JSON object with optional textColor and backgroundColor strings,
 * using one shared nullable string adapter for both fields. Absent, null and unknown keys never
 * cause a read to fail, and missing colours simply stay null.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CtaStateJsonAdapter(moshi: Moshi) : JsonAdapter<CtaState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("textColor",
      "backgroundColor")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "textColor")

  /**
   * Capacity 30 is 21 prefix characters, 8 for CtaState and one for the closing parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("CtaState").append(')') }

  override fun fromJson(reader: JsonReader): CtaState {
    reader.beginObject()
    var textColor: String? = null
    var backgroundColor: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> textColor = nullableStringAdapter.fromJson(reader)
        1 -> backgroundColor = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped so that the reader lands on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CtaState(
        textColor = textColor,
        backgroundColor = backgroundColor
    )
  }

  override fun toJson(writer: JsonWriter, value_: CtaState?) {
    // Only the top-level value is checked here, while null colours inside it go through the
    // nullable adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("textColor")
    nullableStringAdapter.toJson(writer, value_.textColor)
    writer.name("backgroundColor")
    nullableStringAdapter.toJson(writer, value_.backgroundColor)
    writer.endObject()
  }
}
