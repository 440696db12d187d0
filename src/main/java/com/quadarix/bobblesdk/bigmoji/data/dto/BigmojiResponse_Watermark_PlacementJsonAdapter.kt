/*
 * Converts a watermark Placement between JSON and its object form, with three numeric fields
 * (left, top and width) and one url string. One Float adapter and one String adapter are created
 * per adapter instance and reused for every field of the matching type. fromJson gathers values in
 * any key order and constructs the Placement after the closing brace.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BigmojiResponse_Watermark_PlacementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BigmojiResponse.Watermark.Placement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("left", "top", "url", "width")

  /**
   * The boxed Float type is requested so the adapter matches the nullable Float properties rather
   * than primitive float.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "left")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  public override fun fromJson(reader: JsonReader): BigmojiResponse.Watermark.Placement {
    var left: Float? = null
    var top: Float? = null
    var url: String? = null
    var width: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> left = floatAdapter.fromJson(reader)
        1 -> top = floatAdapter.fromJson(reader)
        2 -> url = stringAdapter.fromJson(reader)
        // JSON numbers are read as floats, so {"width": 120} yields a width of 120.0f.
        3 -> width = floatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys absent from the input reach the constructor as null; for {"url": "a"}, left, top and
    // width stay null.
    return BigmojiResponse.Watermark.Placement(
        left = left,
        top = top,
        url = url,
        width = width
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BigmojiResponse.Watermark.Placement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("left")
    floatAdapter.toJson(writer, value_.left)
    writer.name("top")
    floatAdapter.toJson(writer, value_.top)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("width")
    floatAdapter.toJson(writer, value_.width)
    writer.endObject()
  }

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("BigmojiResponse.Watermark.Placement").append(')') }
}
