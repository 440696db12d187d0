/*
 * Converts WatermarkDetails to and from JSON with the keys url and position, passing each value to
 * a Moshi adapter. fromJson records in mask0 whether position appeared. If it did, the normal
 * constructor is called; otherwise the adapter reflects on the constructor that takes a
 * default-value mask, so Kotlin applies the declared default for position.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WatermarkDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "position")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val nullableWatermarkPositionAdapter: JsonAdapter<WatermarkPosition?> =
      moshi.adapter(WatermarkPosition::class.java, emptySet(), "position")

  /**
   * Looked up the first time it is needed and then reused; a race between threads can only repeat
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<WatermarkDetails>? = null

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WatermarkDetails").append(')') }

  public override fun fromJson(reader: JsonReader): WatermarkDetails {
    var url: String? = null
    var position: WatermarkPosition? = null
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> {
          position = nullableWatermarkPositionAdapter.fromJson(reader)
          // Clears bit 1, the slot for position, so -1 becomes 0xfffffffd, the value checked after
          // the loop.
          mask0 = mask0 and (0x2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when the position key was present, even if its value was a JSON null.
    if (mask0 == 0xfffffffd.toInt()) {
      return WatermarkDetails(
          url = url,
          position = position
      )
    } else {
      val localConstructor = constructorRef
          ?: WatermarkDetails::class.java.getDeclaredConstructor(String::class.java,
          WatermarkPosition::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it }
      // Bits still set in mask0 tell this constructor to use the default for that parameter, here
      // position = null. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          url,
          position,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: WatermarkDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("position")
    nullableWatermarkPositionAdapter.toJson(writer, value.position)
    writer.endObject()
  }
}
