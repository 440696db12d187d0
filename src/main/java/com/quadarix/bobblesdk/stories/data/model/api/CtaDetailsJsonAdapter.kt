/*
 * Converts CTA details between JSON objects and CtaDetails values with Moshi, keyed on the names
 * type, text and items. fromJson's when branches rely on the index that selectName gives each name
 * in the options table, so the two must change together. Reading gathers each known field into a
 * local and builds the value after endObject, while writing emits all three names in a fixed
 * order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CtaDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CtaDetails>() {
  /**
   * Indexes 0, 1 and 2 here match the when branches in fromJson, so reordering this list without
   * them would send values into the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "items")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableListOfCtaDetailsItemsAdapter: JsonAdapter<List<CtaDetailsItems>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CtaDetailsItems::class.java),
      emptySet(), "items")

  /**
   * Capacity 32 fits the result exactly: 21 prefix characters, 10 for CtaDetails and one for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("CtaDetails").append(')') }

  override fun fromJson(reader: JsonReader): CtaDetails {
    reader.beginObject()
    var type: String? = null
    var text: String? = null
    var items: List<CtaDetailsItems>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        1 -> text = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("text", "text", reader)
        2 -> items = nullableListOfCtaDetailsItemsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated name overwrites the earlier value, and a missing type or text throws only here,
    // after the whole object has been consumed.
    return CtaDetails(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        items = items
    )
  }

  override fun toJson(writer: JsonWriter, value_: CtaDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("items")
    nullableListOfCtaDetailsItemsAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
