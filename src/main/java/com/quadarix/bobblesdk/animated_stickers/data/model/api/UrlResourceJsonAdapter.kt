/*
 * Converts UrlResource to and from a JSON object with the keys url and size, both optional.
 * fromJson matches each key against options by index and passes its value to the nullable String
 * or Int adapter from Moshi, then builds the object after the closing brace. toJson writes the
 * same two keys in the same order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UrlResourceJsonAdapter(moshi: Moshi) : JsonAdapter<UrlResource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "size")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "size")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("UrlResource").append(')') }

  public override fun fromJson(reader: JsonReader): UrlResource {
    var url: String? = null
    var size: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // The index follows the order of names in options. A repeated key overwrites the earlier
      // value, and a missing or null key leaves its field null.
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> size = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UrlResource(
        url = url,
        size = size
    )
  }

  public override fun toJson(writer: JsonWriter, value: UrlResource?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("size")
    nullableIntAdapter.toJson(writer, value.size)
    writer.endObject()
  }
}
