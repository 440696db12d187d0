/*
 * Converts ApiTrend.ApiKeyword to and from a JSON object with one string field, keyword. Reading
 * matches each name against a prebuilt options table, passes the value to the String adapter that
 * Moshi supplies, and builds the object only after the whole JSON object has been consumed.
 * Writing emits the same single field.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiTrend_ApiKeywordJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiTrend.ApiKeyword>() {
  /**
   * selectName returns index 0 for keyword and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keyword")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "keyword")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ApiTrend.ApiKeyword").append(')')
    }

  public override fun fromJson(reader: JsonReader): ApiTrend.ApiKeyword {
    var keyword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for keyword fails here at once instead of counting as an absent field.
        0 -> keyword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyword",
            "keyword", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If keyword never appeared, the variable is still null and the read fails. For example, in
    // {"other":1} the unknown field is skipped, and the object is then rejected.
    return ApiTrend.ApiKeyword(
      keyword = keyword ?: throw Util.missingProperty("keyword", "keyword", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ApiTrend.ApiKeyword?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyword")
    stringAdapter.toJson(writer, value_.keyword)
    writer.endObject()
  }
}
