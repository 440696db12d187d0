/*
 * Converts WatermarkPosition to and from a JSON object with the keys x, y and width, all required
 * and all read through one shared Float adapter. fromJson collects each value in a nullable local
 * and skips unknown keys, then builds the object. toJson writes the three keys in the same order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WatermarkPositionJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkPosition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width")

  /**
   * One adapter serves all three keys because they share a type; the name "x" only labels it.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "x")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("WatermarkPosition").append(')') }

  public override fun fromJson(reader: JsonReader): WatermarkPosition {
    var x: Float? = null
    var y: Float? = null
    var width: Float? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once and names the field, rather than leaving the local
        // empty.
        0 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        1 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        2 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, which throws here; for example,
    // {"x":1,"y":2} fails on width.
    return WatermarkPosition(
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: WatermarkPosition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    floatAdapter.toJson(writer, value.x)
    writer.name("y")
    floatAdapter.toJson(writer, value.y)
    writer.name("width")
    floatAdapter.toJson(writer, value.width)
    writer.endObject()
  }
}
