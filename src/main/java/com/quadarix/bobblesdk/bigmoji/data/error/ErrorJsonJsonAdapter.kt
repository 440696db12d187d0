/*
 * Decodes and encodes the ErrorJson wrapper, whose only key, status, holds an ApiExceptionBody
 * object. The nested object goes to the adapter Moshi supplies for that @JsonClass type,
 * ApiExceptionBodyJsonAdapter. Its required-field checks therefore run inside this parse, and
 * their exceptions pass up through here.
 */
package com.quadarix.bobblesdk.bigmoji.data.error

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val statusAdapter: JsonAdapter<ApiExceptionBody> =
      moshi.adapter(ApiExceptionBody::class.java, emptySet(), "status")

  public override fun fromJson(reader: JsonReader): ErrorJson {
    var status: ApiExceptionBody? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A status of JSON null throws at once, before any later keys are read.
          status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"status": {"errorCode": 500, "errorDescription": "x"}, "extra": 1}, the extra key is
    // skipped and status holds code 500. With no status key, missingProperty throws.
    return ErrorJson(
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ErrorJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ErrorJson").append(')') }
}
