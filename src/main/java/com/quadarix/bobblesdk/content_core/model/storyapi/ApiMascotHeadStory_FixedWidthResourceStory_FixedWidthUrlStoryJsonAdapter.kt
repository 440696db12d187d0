/*
 * Converts the url and nonWatermarkedURL pair to and from JSON with Moshi, reading both as
 * nullable strings through one shared adapter. Only nonWatermarkedURL is tracked in the mask, on
 * bit 1. If that key is absent, a cached defaults-aware constructor is used so it takes its
 * declared default, while url is passed as read or as null.
 */
package com.quadarix.bobblesdk.content_core.model.storyapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * // JsonAdapter for:
 * ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory(
 *   url: String?,
 *   nonWatermarkedURL: String?,
 * )
 * ```
 */
class ApiMascotHeadStory_FixedWidthResourceStory_FixedWidthUrlStoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "nonWatermarkedURL")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(),
      "url")

  @Volatile
  private var constructorRef: Constructor<ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory>? =
      null

  override fun fromJson(reader: JsonReader): ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory {
    var url: String? = null
    var nonWatermarkedURL: String? = null
    // -1 means nonWatermarkedURL has not been seen yet; only bit 1 (0x2) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          -1 -> {
          reader.skipName()
          reader.skipValue()
        }
          // url has no mask bit, so an absent url reaches either constructor as null.
          0 -> url = nullableStringAdapter.fromJson(reader)
          1 -> {
              nonWatermarkedURL = nullableStringAdapter.fromJson(reader)
              // A present null also clears the bit, keeping null rather than the default.
              mask0 = mask0 and 0x2.inv()
            }
        }
    }
    reader.endObject()
    // 0xfffffffd is -1 with 0x2 cleared, so this holds only when nonWatermarkedURL appeared in the
    // JSON.
    if (mask0 == 0xfffffffd.toInt()) {
      // Every defaulted property was present, so the primary constructor can be used directly
      return ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory(
          url = url,
          nonWatermarkedURL = nonWatermarkedURL
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory>? =
          constructorRef
      if (localConstructor == null) {
        localConstructor =
            ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = localConstructor
      }
      // Example: {"url":"a"} leaves mask0 = -1, so url is "a" and nonWatermarkedURL gets its
      // default. The final null fills the marker slot.
      return localConstructor!!.newInstance(
          url, nonWatermarkedURL, mask0, null
      )
    }
  }

  override
      fun toJson(writer: JsonWriter, value_: ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are named and handed to the string adapter even when their values are null, url
    // first.
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("nonWatermarkedURL")
    nullableStringAdapter.toJson(writer, value_.nonWatermarkedURL)
    writer.endObject()
  }

  override fun toString(): String = buildString(83) {
      append("GeneratedJsonAdapter(").append("ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory")
      append(')')
    } 
}
