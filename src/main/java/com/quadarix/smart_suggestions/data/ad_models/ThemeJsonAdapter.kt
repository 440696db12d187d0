/*
 * Reads and writes Theme as a JSON object with three optional string keys, all handled by one
 * nullable-String adapter from Moshi. fromJson tracks the keys it finds in a bitmask and uses the
 * plain constructor only when all three appear. Otherwise a cached reflective constructor fills in
 * the defaults for the rest. toJson always emits all three keys, in a fixed order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThemeJsonAdapter(moshi: Moshi) : JsonAdapter<Theme>() {
  private val options: JsonReader.Options = JsonReader.Options.of("textColor", "backgroundColor",
      "imageUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "textColor")

  @Volatile
  private var constructorRef: Constructor<Theme>? = null

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Theme").append(')')
      }

  override fun fromJson(reader: JsonReader): Theme {
    // Bits 0, 1 and 2 stand for textColor, backgroundColor and imageUrl, and a bit is cleared once
    // its key is read.
    var mask0 = -1
    var textColor: String? = null
    var backgroundColor: String? = null
    var imageUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null is accepted here and still clears the bit, so the key counts as present
          // with the value null.
          textColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          backgroundColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          imageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three low bits were cleared. If only textColor was given, the mask is
    // 0xfffffffe, bits 1 and 2 stay set, and those two properties take their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      return Theme(
        textColor = textColor,
        backgroundColor = backgroundColor,
        imageUrl = imageUrl
      )
    } else {
      // The mask tells this constructor which arguments to replace with defaults, and the trailing
      // null fills the marker parameter. The lookup is cached in constructorRef after first use.
      val localConstructor: Constructor<Theme> = this.constructorRef ?:
          Theme::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
      textColor,
      backgroundColor,
      imageUrl,
      mask0,
      null
	    )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Theme?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("textColor")
    nullableStringAdapter.toJson(writer, value_.textColor)
    writer.name("backgroundColor")
    nullableStringAdapter.toJson(writer, value_.backgroundColor)
    writer.name("imageUrl")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.endObject()
  }
}
