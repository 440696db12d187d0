/*
 * Reads and writes PackageFieldMapping as JSON with Moshi. Each key is matched by index and handed
 * to a delegate adapter, and the object is built only once the whole JSON object has been read.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.lorlemex.keyboard.keyboardPrompts.models.TopBarPromptResponse.PackageFieldMapping
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TopBarPromptResponse_PackageFieldMappingJsonAdapter(moshi: Moshi) : JsonAdapter<PackageFieldMapping>() {
  /**
   * The order here sets the indexes used in fromJson: packageName is 0 and fields is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("packageName", "fields")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "packageName")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "fields")

  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("TopBarPromptResponse.PackageFieldMapping").append(')')
  }

  override fun fromJson(reader: JsonReader): PackageFieldMapping {
    var packageName: String? = null
    var fields: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options.
      when (reader.selectName(options)) {
        // An explicit JSON null for packageName throws here, because the property cannot be null.
        0 -> packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName", "packageName",
            reader)
        // A null value and a missing key both leave fields null.
        1 -> fields = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing packageName is caught only here, after the object is consumed, so {"fields":["a"]}
    // throws.
    return PackageFieldMapping(
        packageName = packageName ?: throw Util.missingProperty("packageName", "packageName", reader),
        fields = fields
    )
  }

  override fun toJson(writer: JsonWriter, value_: PackageFieldMapping?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("fields")
    // A null list goes to the nullable adapter rather than being rejected.
    nullableListOfStringAdapter.toJson(writer, value_.fields)
    writer.endObject()
  }
}
