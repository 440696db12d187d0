/*
 * Reads and writes EventMetadata as a JSON object with one required key, uploadType, whose value
 * is handled by the UploadType adapter from Moshi.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated JSON adapter for [EventMetadata] from [com.squareup.moshi.JsonClass]. */
public class EventMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<EventMetadata>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uploadType")

  private val uploadTypeAdapter: JsonAdapter<UploadType> =
      moshi.adapter(UploadType::class.java, emptySet(), "uploadType")

  /**
   * Capacity 35 fits GeneratedJsonAdapter(EventMetadata) exactly: 21 prefix characters, 13 for the
   * name and one closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EventMetadata").append(')') }

  /**
   * Unknown keys are skipped and a repeated uploadType key keeps the last value; a JSON null
   * throws unexpectedNull, and a missing key throws missingProperty once the object is closed.
   */
  public override fun fromJson(reader: JsonReader): EventMetadata {
    var uploadType: UploadType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uploadType = uploadTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadType",
            "uploadType", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = EventMetadata(
        uploadType = uploadType ?: throw Util.missingProperty("uploadType", "uploadType", reader)
    )
    return result
  }

  /**
   * A null value throws instead of being written as JSON null; callers that need null output wrap
   * the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value: EventMetadata?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uploadType")
    uploadTypeAdapter.toJson(writer, value.uploadType)
    writer.endObject()
  }
}
