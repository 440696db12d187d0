/*
 * Reads and writes ApiTrend JSON and requires a non-null keyword. Unknown names are skipped. An
 * explicit null fails at once, and an absent key fails only after the object has closed.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated Json Adapter for [ApiTrend] */
class ApiTrendJsonAdapter(
        moshi: Moshi
    ) : JsonAdapter<ApiTrend>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyword")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "keyword")

  /**
   * The capacity of 30 matches the output: 21 prefix characters, 8 for the class name and the
   * closing parenthesis.
   */
  override fun toString() = buildString(30) {
      append("GeneratedJsonAdapter(").append("ApiTrend").append(')') }

  override fun fromJson(reader: JsonReader): ApiTrend {
    var keyword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          keyword = stringAdapter.fromJson(reader)
          if (keyword == null) throw Util.unexpectedNull("keyword", "keyword", reader)
        }
      }
    }
    reader.endObject()
    // keyword can be null here only if the key never appeared, because a null that was read has
    // already thrown.
    return keyword?.let {
      ApiTrend(
          keyword = it
      )
    } ?: throw Util.missingProperty("keyword", "keyword", reader)
  }

  override fun toJson(writer: JsonWriter, value_: ApiTrend?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyword")
    stringAdapter.toJson(writer, value_.keyword)
    writer.endObject()
  }
}
