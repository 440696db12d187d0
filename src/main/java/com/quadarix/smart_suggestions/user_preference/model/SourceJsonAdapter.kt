/*
 * Converts Source to and from a JSON object holding "name" and "timestamp". fromJson walks the
 * object once and routes each recognized key to the string or long adapter. It skips any other key
 * along with its value. A null value throws at once, while an absent key throws only after the
 * object is closed. toJson refuses a null Source and writes both keys.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SourceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Source>() {
  /**
   * The position in this list is the index selectName returns: 0 for name, 1 for timestamp.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "timestamp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "timestamp")

  override fun toString(): String = "GeneratedJsonAdapter(" + "Source" + ")"

  override fun fromJson(reader: JsonReader): Source {
    var name_: String? = null
    var timestamp_: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        1 -> {
          timestamp_ = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Duplicate keys are not rejected; a later occurrence overwrites the earlier value before this
    // point.
    return Source(
        name = name_ ?: throw Util.missingProperty("name", "name", reader),
        timestamp =
        timestamp_ ?: throw Util.missingProperty("timestamp", "timestamp", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Source?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }
}
