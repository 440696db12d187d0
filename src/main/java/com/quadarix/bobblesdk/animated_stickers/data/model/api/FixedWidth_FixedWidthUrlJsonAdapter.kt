/*
 * Converts JSON objects to FixedWidth.FixedWidthUrl and back with Moshi: fromJson reads the two
 * optional string fields by name, and toJson writes them in a fixed order through one shared
 * nullable string adapter.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FixedWidth_FixedWidthUrlJsonAdapter(moshi: Moshi) : JsonAdapter<FixedWidth.FixedWidthUrl>() {
  /**
   * Index order here fixes the selectName results handled below: 0 is url, 1 is withoutTextUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "withoutTextUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("FixedWidth.FixedWidthUrl").append(')')
  }

  public override fun fromJson(reader: JsonReader): FixedWidth.FixedWidthUrl {
    var url: String? = null
    var withoutTextUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> withoutTextUrl = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return FixedWidth.FixedWidthUrl(
        url = url,
        withoutTextUrl = withoutTextUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FixedWidth.FixedWidthUrl?) {
    // Null is rejected here; callers that need null handling wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("withoutTextUrl")
    nullableStringAdapter.toJson(writer, value_.withoutTextUrl)
    writer.endObject()
  }
}
