/*
 * Builds Font from JSON and writes it back with Moshi. fromJson records in a bit mask which
 * defaulted fields were seen. When size is present it calls the constructor directly; otherwise it
 * reaches the Kotlin default-argument constructor by reflection so that size takes its declared
 * default. That reflected constructor is cached in a volatile field shared across calls.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.HexColor
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class FontJsonAdapter(moshi: Moshi) : JsonAdapter<Font>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "size", "url")

  /**
   * Looked up with the HexColor qualifier, so color goes through whatever adapter is registered
   * for that annotation rather than the plain Int adapter.
   */
  private val intAtHexColorAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, setOf(HexColor()), "color")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "size")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

  @Volatile
  private var constructorRef: Constructor<Font>? = null

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Font").append(')')
  }

  public override fun fromJson(reader: JsonReader): Font {
    var color: Int? = null
    // Placeholder only: when size is absent, the default-argument constructor ignores this value
    // because its mask bit stays set.
    var size: Int? = 0
    var url: String? = null
    // All bits start set, meaning every defaulted parameter uses its default; bit 1 stands for
    // size.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // color isn't nullable and doesn't allow null values in the JSON.
          color = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color", reader)
        }
        1 -> {
          // size isn't nullable and doesn't allow null values in the JSON.
          size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
          // Clears bit 1, so with size present mask0 becomes 0xfffffffd and the direct constructor
          // path below is taken.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> url = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return when {
      mask0 == 0xfffffffd.toInt() -> Font(
          color = color ?: throw Util.missingProperty("color", "color", reader),
          size = size!!,
          url = url
      )
      else -> {
        // Example: an object with color and url but no size leaves mask0 at -1, so this
        // constructor receives size 0 with bit 1 set and builds a Font with size 350; a missing
        // color throws first.
        val localConstructor: Constructor<Font> = this.constructorRef ?: Font::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        localConstructor.newInstance(
            color ?: throw Util.missingProperty("color", "color", reader),
            size,
            url, mask0, null)
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Font?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    intAtHexColorAdapter.toJson(writer, value_.color)
    writer.name("size")
    intAdapter.toJson(writer, value_.size)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
