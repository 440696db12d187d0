/*
 * Reads and writes ClusterPostBody as a one-key JSON object, handing the map under pkg to whatever
 * adapter the Moshi instance supplies for Map<String, Int> with the EncryptedBase64 qualifier.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.EncryptedBase64

class ClusterPostBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ClusterPostBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pkg")

  private val mapOfStringIntAtEncryptedBase64Adapter: JsonAdapter<Map<String, Int>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Int::class.javaObjectType), setOf(EncryptedBase64()), "packageMap")

  public override fun toString(): String = "GeneratedJsonAdapter(${"ClusterPostBody"})"

  public override fun fromJson(reader: JsonReader): ClusterPostBody {
    var packageMap: Map<String, Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If pkg appears more than once, the last value wins; an explicit JSON null for it fails
        // at once with unexpectedNull.
        0 -> packageMap = mapOfStringIntAtEncryptedBase64Adapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "packageMap", "pkg", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing pkg key fails here with missingProperty, since the map has no default value.
    return ClusterPostBody(
        packageMap = packageMap ?: throw Util.missingProperty("packageMap", "pkg", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ClusterPostBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pkg")
    // Writing uses the same qualified map adapter that fromJson reads with.
    mapOfStringIntAtEncryptedBase64Adapter.toJson(writer, value_.packageMap)
    writer.endObject()
  }
}
