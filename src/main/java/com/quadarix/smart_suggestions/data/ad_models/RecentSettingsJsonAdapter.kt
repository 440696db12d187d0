/*
 * Reads and writes RecentSettings as a JSON object with required keys timeout and maxCount.
 * fromJson scans the keys into nullable locals and then builds the object, failing if either key
 * is absent or null; toJson writes both keys in a fixed order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecentSettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecentSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("timeout", "maxCount")

  /**
   * Primitive-type adapters, so a JSON null is returned as null and rejected below rather than
   * coerced to zero.
   */
  private val timeoutAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "timeout")

  private val maxCountAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "maxCount")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RecentSettings").append(')') }

  override fun fromJson(reader: JsonReader): RecentSettings {
    var timeout: Long? = null
    var maxCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws unexpectedNull here; a key that appears twice keeps its last
        // value.
        0 -> timeout = timeoutAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout",
            "timeout", reader)
        1 -> maxCount = maxCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxCount",
            "maxCount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key leaves its local null and throws missingProperty, so there is no default for
    // either field.
    return RecentSettings(
        timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
        maxCount = maxCount ?: throw Util.missingProperty("maxCount", "maxCount", reader),
    )
  }

  /**
   * Writing a null value is refused; timeout is written before maxCount.
   */
  override fun toJson(writer: JsonWriter, value: RecentSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timeout")
    timeoutAdapter.toJson(writer, value.timeout)
    writer.name("maxCount")
    maxCountAdapter.toJson(writer, value.maxCount)
    writer.endObject()
  }
}
