/*
 * Converts WatermarkDetails.AnimatedWaterMarkDetails to and from JSON through Moshi, with a
 * separate adapter for each value type, including a List<Timeline> adapter for the timeline array.
 * fromJson collects values into locals, then passes five required ones (path, timeline, type, url
 * and the "z-index" key) to the constructor. It applies the other four as property assignments
 * afterwards. Those four are optional: an absent key leaves whatever value the constructor set.
 * toJson writes all nine keys back in option order.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WatermarkDetails_AnimatedWaterMarkDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WatermarkDetails.AnimatedWaterMarkDetails>() {
  /**
   * The position of each name is the index handled by the matching when branch; the JSON key
   * "z-index" feeds the Kotlin property zIndex.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("path", "timeline", "type", "url",
      "z-index", "fallBackResource", "useCache", "usedFallBackResource", "waterMarkPath")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "path")

  private val listOfTimelineAdapter: JsonAdapter<List<Timeline>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Timeline::class.java), emptySet(),
      "timeline")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "zIndex")

  /**
   * javaObjectType asks for the boxed Integer adapter, so a JSON null can be read into the Int?
   * property.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fallBackResource")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "useCache")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "waterMarkPath")

  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("WatermarkDetails.AnimatedWaterMarkDetails").append(')')
  }

  override fun fromJson(reader: JsonReader): WatermarkDetails.AnimatedWaterMarkDetails {
    var zIndex: Float? = null
    var path: String? = null
    var timeline: List<Timeline>? = null
    var type: String? = null
    var url: String? = null
    var fallBackResource: Int? = null
    // These flags tell an absent key apart from an explicit JSON null, which a null local value
    // alone can't show.
    var fallBackResourceSet: Boolean = false
    var useCache: Boolean? = null
    var usedFallBackResource: Boolean? = null
    var waterMarkPath: String? = null
    var waterMarkPathSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          path = stringAdapter.fromJson(reader)
          if (path == null) {
            throw Util.unexpectedNull("path", "path", reader)
          }
        }
        1 -> {
          timeline = listOfTimelineAdapter.fromJson(reader)
          if (timeline == null) {
            throw Util.unexpectedNull("timeline", "timeline", reader)
          }
        }
        2 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        3 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
        }
        4 -> {
          zIndex = floatAdapter.fromJson(reader)
          if (zIndex == null) {
            // The error message carries both names because the Kotlin property zIndex and the JSON
            // key z-index differ.
            throw Util.unexpectedNull("zIndex", "z-index", reader)
          }
        }
        5 -> {
          // No null check: null is a valid value here, and the flag records that the key was
          // present.
          fallBackResource = nullableIntAdapter.fromJson(reader)
          fallBackResourceSet = true
        }
        6 -> {
          useCache = booleanAdapter.fromJson(reader)
          if (useCache == null) {
            throw Util.unexpectedNull("useCache", "useCache", reader)
          }
        }
        7 -> {
          usedFallBackResource = booleanAdapter.fromJson(reader)
          if (usedFallBackResource == null) {
            throw Util.unexpectedNull("usedFallBackResource", "usedFallBackResource", reader)
          }
        }
        8 -> {
          waterMarkPath = nullableStringAdapter.fromJson(reader)
          waterMarkPathSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor takes only the five required values; the remaining four are assigned in
    // apply once the object exists.
    val result
        : WatermarkDetails.AnimatedWaterMarkDetails = WatermarkDetails.AnimatedWaterMarkDetails(
        path = path ?: throw Util.missingProperty("path", "path", reader),
        timeline = timeline ?: throw Util.missingProperty("timeline", "timeline", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        zIndex = zIndex ?: throw Util.missingProperty("zIndex", "z-index", reader)
    ).apply {
      if (fallBackResourceSet) this.fallBackResource = fallBackResource
      // If useCache never appeared, the local is null and the elvis keeps the constructor's own
      // value; "useCache": false overrides it with false.
      this.useCache = useCache ?: this.useCache
      this.usedFallBackResource = usedFallBackResource ?: this.usedFallBackResource
      // With "waterMarkPath": null the flag is true and the property becomes null. Without the
      // key, the assignment is skipped and the existing value stays.
      if (waterMarkPathSet) this.waterMarkPath = waterMarkPath
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: WatermarkDetails.AnimatedWaterMarkDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("timeline")
    listOfTimelineAdapter.toJson(writer, value_.timeline)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("z-index")
    floatAdapter.toJson(writer, value_.zIndex)
    writer.name("fallBackResource")
    // fallBackResource and waterMarkPath may be null. With Moshi's default writer settings a null
    // value drops the name too; with serializeNulls the key is written as null.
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
