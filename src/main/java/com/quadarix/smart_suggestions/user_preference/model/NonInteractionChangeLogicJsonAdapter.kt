/*
 * Reads and writes NonInteractionChangeLogic as a JSON object with "type" and "value" keys through
 * Moshi. fromJson matches each key against a prebuilt options table, hands values to the string or
 * float adapter and skips unknown keys. A missing or null field makes it throw. toJson writes both
 * fields in a fixed order.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NonInteractionChangeLogicJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NonInteractionChangeLogic>() {
  /**
   * The position in this list is the index selectName returns: 0 for type, 1 for value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "type")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType!!, emptySet(), "value")

  override fun toString(): String = "GeneratedJsonAdapter(" + "NonInteractionChangeLogic" + ")"

  override fun fromJson(reader: JsonReader): NonInteractionChangeLogic {
    var type: String? = null
    var value_: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          // A JSON null for value throws here instead of leaving the field unset.
          value_ = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only here, after the whole object has been consumed; for example
    // {"type":"linear"} fails on value.
    return NonInteractionChangeLogic(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NonInteractionChangeLogic?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("value")
    floatAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
