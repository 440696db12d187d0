/*
 * Reads and writes RetryHistory as a JSON object with the required keys retryCount and
 * lastRetryTime, using Moshi's Int and Long adapters. Neither property has a default, so fromJson
 * needs no mask or reflective constructor and fails when either key is absent.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated JSON adapter for [RetryHistory] from [com.squareup.moshi.JsonClass]. */
public class RetryHistoryJsonAdapter(moshi: Moshi) : JsonAdapter<RetryHistory>() {
  /**
   * selectName returns 0 for retryCount and 1 for lastRetryTime, matching the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("retryCount", "lastRetryTime")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "retryCount")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "lastRetryTime")

  /**
   * Capacity 34 fits GeneratedJsonAdapter(RetryHistory) exactly.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RetryHistory").append(')') }

  public override fun fromJson(reader: JsonReader): RetryHistory {
    var retryCount: Int? = null
    var lastRetryTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> retryCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retryCount",
            "retryCount", reader)
        1 -> lastRetryTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastRetryTime",
            "lastRetryTime", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are reported only here, after endObject, and retryCount is checked first, so
    // the error names the first absent property in that order.
    val result = RetryHistory(
        retryCount = retryCount ?: throw Util.missingProperty("retryCount", "retryCount", reader),
        lastRetryTime = lastRetryTime ?: throw Util.missingProperty("lastRetryTime",
            "lastRetryTime", reader)
    )
    return result
  }

  /**
   * Writes both keys in options order; a null value throws instead of producing JSON null.
   */
  public override fun toJson(writer: JsonWriter, value: RetryHistory?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("retryCount")
    intAdapter.toJson(writer, value.retryCount)
    writer.name("lastRetryTime")
    longAdapter.toJson(writer, value.lastRetryTime)
    writer.endObject()
  }
}
