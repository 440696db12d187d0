/*
 * Reads and writes ApiTrends JSON with Moshi, handing the trends array to a list adapter obtained
 * from the Moshi instance.
 */
package com.quadarix.bobblesdk.animated_stickers.data.api

import com.quadarix.bobblesdk.content.model.api.ApiTrend
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiTrendsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiTrends>() {
  private val options: JsonReader.Options = JsonReader.Options.of("trends")

  private val listOfApiTrendAdapter: JsonAdapter<List<ApiTrend>> =
      moshi.adapter<List<ApiTrend>>(Types.newParameterizedType(List::class.java,
      ApiTrend::class.java), emptySet(), "trends")

  /**
   * 31 is the exact length of the text: 21 for the prefix, 9 for the name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ApiTrends").append(')') }

  /**
   * trends is required and has no default, so no mask or reflective constructor is needed; unknown
   * keys are skipped.
   */
  override fun fromJson(reader: JsonReader): ApiTrends {
    reader.beginObject()
    var trends: List<ApiTrend>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for trends fails here with unexpectedNull, while a missing key
        // fails after endObject with missingProperty.
        0 -> trends = listOfApiTrendAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trends",
            "trends", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiTrends(
        trends = trends ?: throw Util.missingProperty("trends", "trends", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiTrends?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trends")
    listOfApiTrendAdapter.toJson(writer, value_.trends)
    writer.endObject()
  }
}
