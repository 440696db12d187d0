/*
 * Maps Icon to and from JSON with Moshi, delegating height and width to one shared nullable Int
 * adapter and png to the UrlResource adapter from the same Moshi instance.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IconJsonAdapter(moshi: Moshi) : JsonAdapter<Icon>() {
  private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "png")

  /**
   * The boxed Integer type lets both a JSON null and an absent key become a null height or width.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "height")

  private val nullableUrlResourceAdapter: JsonAdapter<UrlResource?> =
      moshi.adapter(UrlResource::class.java, emptySet(), "png")

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Icon").append(')')
  }

  public override fun fromJson(reader: JsonReader): Icon {
    var height: Int? = null
    var width: Int? = null
    var png: UrlResource? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Results follow the options order: 0 is height, 1 is width, 2 is png; -1 skips an unknown
      // key and its value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> height = nullableIntAdapter.fromJson(reader)
        1 -> width = nullableIntAdapter.fromJson(reader)
        2 -> png = nullableUrlResourceAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return Icon(
        height = height,
        width = width,
        png = png
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Icon?) {
    // Writes all three names; whether null values appear in the output depends on the writer's
    // serializeNulls setting.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("png")
    nullableUrlResourceAdapter.toJson(writer, value_.png)
    writer.endObject()
  }
}
