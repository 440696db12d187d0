/*
 * Converts Banner to and from JSON with three optional fields. fromJson records in mask0 which of
 * height, width and jpg appeared. It uses the plain constructor when all three did and the cached
 * default-filling constructor otherwise. toJson always writes the three names in that order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Generated Json Adapter for [Banner] */
class BannerJsonAdapter(
        moshi: Moshi
    ) : JsonAdapter<Banner>() {
  @Volatile
  private var constructorRef: Constructor<Banner>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "jpg")

  /**
   * The boxed Integer type lets JSON null through, and height and width share this one adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "height")

  private val nullableFixedWidthUrlAdapter: JsonAdapter<FixedWidth.FixedWidthUrl?> =
      moshi.adapter(FixedWidth.FixedWidthUrl::class.java, emptySet(), "jpg")

  override fun toString() = buildString(28) {
      append("GeneratedJsonAdapter(").append("Banner").append(')') }

  override fun fromJson(reader: JsonReader): Banner {
    var height: Int? = null
    var width: Int? = null
    var jpg: FixedWidth.FixedWidthUrl? = null
    reader.beginObject()
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null is stored as it is, with no unexpectedNull check, because every Banner field
        // is nullable.
        0 -> {
          height = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          width = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          jpg = nullableFixedWidthUrlAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        else -> { }
      }
    }
    reader.endObject()
    // Example: JSON with only height gives -1 and not 1 = 0xfffffffe, which is not 0xfffffff8, so
    // the bits for width and jpg stay set and the constructor fills their defaults. Because
    // Banner's defaults are all null, an absent key and an explicit null give the same object.
    return if (mask0 == 0xfffffff8.toInt()) {
      @Suppress("UNCHECKED_CAST")
      Banner(
          height,
          width,
          jpg
      )
    } else {
      // Some properties were absent: the synthetic constructor applies their defaults
      val localConstructor: Constructor<Banner> = this.constructorRef ?:
          Banner::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, FixedWidth.FixedWidthUrl::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments must follow the order of the looked-up signature: two Integers, the url, the
      // int mask and the null marker.
      localConstructor.newInstance(
          height,
          width,
          jpg,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Banner?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("jpg")
    nullableFixedWidthUrlAdapter.toJson(writer, value_.jpg)
    writer.endObject()
  }
}
