/*
 * Converts between JSON and ApiExceptionBody using Moshi. fromJson reads the object one key at a
 * time and finds each key's position in options. It passes the value to the int or string adapter,
 * both built once from the Moshi instance. The object is built only after endObject, once both
 * required fields have been read. toJson writes the two fields in a fixed order under their JSON
 * names.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("LocalVariableName")
internal class ApiExceptionBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiExceptionBody>() {

  /**
   * The position of each name here picks the when branch in fromJson: 0 is errorCode and 1 is
   * errorDescription, so a change to this order must be made in both places.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("errorCode", "errorDescription")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "errorCode")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "errorMessage")

  override fun fromJson(reader: JsonReader): ApiExceptionBody {
    var errorCode: Int? = null
    var errorMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here at once, while a key that never appears is caught after the
        // loop; if a key repeats, the last value wins.
        0 -> errorCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
            "errorCode", reader)
        1 -> errorMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorMessage",
            "errorDescription", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If either field never appeared, missingProperty reports both its Kotlin name and its JSON
    // name, so {"errorCode":5} fails on errorMessage/errorDescription.
    return ApiExceptionBody(errorCode ?: throw Util.missingProperty("errorCode", "errorCode",
        reader), errorMessage ?: throw Util.missingProperty("errorMessage", "errorDescription",
        reader))
  }

  /**
   * The adapter rejects a null value, so callers that may pass null must wrap it with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ApiExceptionBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errorCode")
    intAdapter.toJson(writer, value_.errorCode)
    writer.name("errorDescription")
    stringAdapter.toJson(writer, value_.errorMessage)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("ApiExceptionBody").append(')')
  }
}
