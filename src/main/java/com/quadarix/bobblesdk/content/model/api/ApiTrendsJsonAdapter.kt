/*
 * Converts ApiTrends to and from a JSON object with one required trends array. Each element is
 * handled by the adapter Moshi supplies for List<ApiTrend>. Unknown names are skipped, and if the
 * key repeats, the last trends value wins.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** Generated Json Adapter for [ApiTrends] */
class ApiTrendsJsonAdapter(
        moshi: Moshi
    ) : JsonAdapter<ApiTrends>() {
  /**
   * selectName returns 0 for trends and -1 for any other name, and these are the only two cases
   * handled below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("trends")

  private val listOfApiTrendAdapter: JsonAdapter<List<ApiTrend>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiTrend::class.java), emptySet(), "trends")

  override fun toString() = buildString(31) {
      append("GeneratedJsonAdapter(").append("ApiTrends").append(')') }

  override fun fromJson(reader: JsonReader): ApiTrends {
    var trends: List<ApiTrend>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          trends = listOfApiTrendAdapter.fromJson(reader)
          if (trends == null) throw Util.unexpectedNull("trends", "trends", reader)
        }
      }
    }
    reader.endObject()
    // A missing key throws missingProperty, while an empty array passes and gives an empty list.
    return trends?.let {
      ApiTrends(
          trends = it
      )
    } ?: throw Util.missingProperty("trends", "trends", reader)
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
