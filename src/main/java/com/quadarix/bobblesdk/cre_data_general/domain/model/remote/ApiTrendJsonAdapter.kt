/*
 * Reads and writes ApiTrend, whose only key, trends, is a required list of ApiTrend.ApiKeyword
 * decoded through a parameterized List adapter. Unknown keys are skipped. A null list throws
 * unexpectedNull, and an absent one throws missingProperty.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ApiTrendJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTrend>() {
  private val options: JsonReader.Options = JsonReader.Options.of("trends")

  private val listOfApiKeywordAdapter: JsonAdapter<List<ApiTrend.ApiKeyword>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiTrend.ApiKeyword::class.java),
      emptySet(), "trends")

  /**
   * Capacity 30 fits the 21-character prefix, the 8-character name and the closing parenthesis
   * exactly.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ApiTrend").append(')') }

  public override fun fromJson(reader: JsonReader): ApiTrend {
    var trends: List<ApiTrend.ApiKeyword>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> trends = listOfApiKeywordAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trends",
            "trends", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiTrend(
        trends = trends ?: throw Util.missingProperty("trends", "trends", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ApiTrend?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trends")
    // The list adapter resolved at construction writes each keyword, so trends is emitted as a
    // JSON array.
    listOfApiKeywordAdapter.toJson(writer, value.trends)
    writer.endObject()
  }
}
