/*
 * Parses and writes an error body whose only field, status, is required and is delegated to the
 * ApiExceptionBody adapter. A JSON null for status fails immediately, and an object without status
 * fails after endObject. Unknown names are skipped, and if status repeats, the last value wins.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ErrorJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val apiExceptionBodyAdapter: JsonAdapter<ApiExceptionBody> =
      moshi.adapter(ApiExceptionBody::class.java, emptySet(), "status")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ErrorJson").append(')') }

  public override fun fromJson(reader: JsonReader): ErrorJson {
    var status: ApiExceptionBody? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // Util.unexpectedNull raises a JsonDataException that names the field and the reader's
        // path.
        0 -> status = apiExceptionBodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
      }
    }
    reader.endObject()
    // The missingProperty check runs only after the whole object is consumed, so an absent status
    // is reported at the object's end.
    return ErrorJson(
      status = status ?: throw Util.missingProperty("status", "status", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ErrorJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    apiExceptionBodyAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
