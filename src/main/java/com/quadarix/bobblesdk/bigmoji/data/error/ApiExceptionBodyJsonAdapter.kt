/*
 * Parses and writes ApiExceptionBody, mapping the JSON key errorCode to errorCode and
 * errorDescription to the errorMessage property. Unlike the dto adapters, both values are
 * required. An explicit JSON null fails inside the loop, while a key that never appears fails only
 * after the whole object is read.
 */
package com.quadarix.bobblesdk.bigmoji.data.error

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiExceptionBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiExceptionBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "errorDescription")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "errorCode")

  /**
   * The last argument names the Kotlin property errorMessage, while options and toJson use the
   * JSON key errorDescription.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "errorMessage")

  public override fun fromJson(reader: JsonReader): ApiExceptionBody {
    var errorCode: Int? = null
    var errorMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          errorCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
              "errorCode", reader)
        }
        1 -> {
          // unexpectedNull is given both the property name and its JSON key, so the error names
          // both errorMessage and errorDescription.
          errorMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorMessage",
              "errorDescription", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {"errorCode": 404}, the loop ends with errorMessage still null, so missingProperty
    // throws and names errorDescription.
    return ApiExceptionBody(
        errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader),
        errorMessage = errorMessage ?: throw Util.missingProperty("errorMessage",
            "errorDescription", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ApiExceptionBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errorCode")
    // errorCode is a non-null Int, so a number is written here for every value.
    intAdapter.toJson(writer, value_.errorCode)
    writer.name("errorDescription")
    stringAdapter.toJson(writer, value_.errorMessage)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ApiExceptionBody").append(')') }
}
