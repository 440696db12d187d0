/*
 * Converts StaticWaterMarkDetails to and from a JSON object with Moshi. fromJson collects keys
 * into locals and fails on explicit nulls for non-null fields and on any missing url, x, y or
 * width. It constructs the object from those four values, then assigns the four remaining
 * properties only when their keys were present. toJson writes all eight keys in the order of the
 * options list.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.StaticWaterMarkDetails

public class WatermarkDetails_StaticWaterMarkDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<StaticWaterMarkDetails>() {
  /**
   * Index order here must match the when branches in fromJson; x, y and width all share
   * floatAdapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "x", "y", "width",
      "fallBackResource", "useCache", "usedFallBackResource", "waterMarkPath")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!,
      emptySet(), "x")

  /**
   * Boxed Int and String lookups let fallBackResource and waterMarkPath read a JSON null as a
   * value.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fallBackResource")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "useCache")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "waterMarkPath")

  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("WatermarkDetails.StaticWaterMarkDetails").append(')')
    }

  /**
   * Keys may arrive in any order; a repeated key simply overwrites the earlier local value.
   */
  public override fun fromJson(reader: JsonReader): StaticWaterMarkDetails {
    reader.beginObject()
    var url: String? = null
    var x: Float? = null
    var y: Float? = null
    var width: Float? = null
    var fallBackResource: Int? = null
    // The _set flags let an explicit null clear fallBackResource or waterMarkPath, while an absent
    // key leaves the constructed object's value untouched.
    var fallBackResource_set: Boolean = false
    var useCache: Boolean? = null
    var usedFallBackResource: Boolean? = null
    var waterMarkPath: String? = null
    var waterMarkPath_set: Boolean = false
    while (reader.hasNext()) {
      // An unrecognised key yields -1; its name and value are skipped.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
              throw Util.unexpectedNull("url", "url", reader)
          }
        }
        1 -> {
          x = floatAdapter.fromJson(reader)
          if (x == null) {
              throw Util.unexpectedNull("x", "x", reader)
          }
        }
        2 -> {
          y = floatAdapter.fromJson(reader)
          if (y == null) {
              throw Util.unexpectedNull("y", "y", reader)
          }
        }
        3 -> {
          width = floatAdapter.fromJson(reader)
          if (width == null) {
              throw Util.unexpectedNull("width", "width", reader)
          }
        }
        4 -> {
          fallBackResource = nullableIntAdapter.fromJson(reader)
          fallBackResource_set = true
        }
        5 -> {
          useCache = booleanAdapter.fromJson(reader)
          if (useCache == null) {
              throw Util.unexpectedNull("useCache", "useCache", reader)
          }
        }
        6 -> {
          usedFallBackResource = booleanAdapter.fromJson(reader)
          if (usedFallBackResource == null) {
              throw Util.unexpectedNull("usedFallBackResource", "usedFallBackResource", reader)
          }
        }
        7 -> {
          waterMarkPath = nullableStringAdapter.fromJson(reader)
          waterMarkPath_set = true
          continue
        }
      }
    }
    reader.endObject()
    // All constructor parameters are required here, so no defaults mask or reflective constructor
    // is involved; a missing key throws before anything is built.
    val result: StaticWaterMarkDetails = StaticWaterMarkDetails(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader)
    )
    // Properties outside the constructor are applied after it runs. For example, JSON with
    // useCache absent and waterMarkPath null keeps the object's own useCache and sets
    // waterMarkPath to null.
    result.apply {
    if (fallBackResource_set) {
      this.fallBackResource = fallBackResource
    }
    this.useCache = useCache ?: this.useCache
    this.usedFallBackResource = usedFallBackResource ?: this.usedFallBackResource
    if (waterMarkPath_set) {
      this.waterMarkPath = waterMarkPath
    }
    }
    return result
  }

  /**
   * A null value_ throws instead of writing JSON null; nullable properties go through their
   * nullable adapters, so their nulls are passed to the writer.
   */
  public override fun toJson(writer: JsonWriter, value_: StaticWaterMarkDetails?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("x")
    floatAdapter.toJson(writer, value_.x)
    writer.name("y")
    floatAdapter.toJson(writer, value_.y)
    writer.name("width")
    floatAdapter.toJson(writer, value_.width)
    writer.name("fallBackResource")
    nullableIntAdapter.toJson(writer, value_.fallBackResource)
    writer.name("useCache")
    booleanAdapter.toJson(writer, value_.useCache)
    writer.name("usedFallBackResource")
    booleanAdapter.toJson(writer, value_.usedFallBackResource)
    writer.name("waterMarkPath")
    nullableStringAdapter.toJson(writer, value_.waterMarkPath)
    writer.endObject()
  }
}
