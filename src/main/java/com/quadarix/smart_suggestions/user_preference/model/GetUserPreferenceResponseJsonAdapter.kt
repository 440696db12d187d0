/*
 * Converts GetUserPreferenceResponse to and from a JSON object with the single key
 * "preferredClusters", a map from string to float. A present key must hold a non-null map. An
 * absent key leaves bit 0 of the mask set, so the reflective defaults constructor supplies the
 * empty-map default. That constructor is found on first need and cached for later reads.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetUserPreferenceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetUserPreferenceResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("preferredClusters")

  private val mapOfStringFloatAdapter: JsonAdapter<Map<String, Float>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Float::class.javaObjectType),
      setOf(), "preferredClusters")

  @Volatile
  private var constructorRef: Constructor<GetUserPreferenceResponse>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("GetUserPreferenceResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): GetUserPreferenceResponse {
    var preferredClusters: Map<String, Float>? = null
    // A set bit marks a property that was absent and takes its default value.
    var mask0 = -1
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          preferredClusters = mapOfStringFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preferredClusters", "preferredClusters",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // -2 means bit 0 was cleared, which happens only after the value passed the null check, so the
    // cast below meets a non-null map.
    if (mask0 == -2) {
      return GetUserPreferenceResponse(
          preferredClusters = preferredClusters as Map<String, Float>
      )
    }
    // Absent properties are filled in by the synthetic defaults constructor.
    val localConstructor: Constructor<GetUserPreferenceResponse> = this.constructorRef
        ?: GetUserPreferenceResponse::class.java.getDeclaredConstructor(Map::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For input {} mask0 stays -1, so the null variable is ignored and the declared empty-map
    // default is used.
    return localConstructor.newInstance(preferredClusters, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: GetUserPreferenceResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("preferredClusters")
    mapOfStringFloatAdapter.toJson(writer, value_.preferredClusters)
    writer.endObject()
  }
}
