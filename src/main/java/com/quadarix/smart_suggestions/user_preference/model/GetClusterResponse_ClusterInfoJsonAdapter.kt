/*
 * Converts a cluster entry to and from a JSON object with keys "pkg" (an integer) and "clst" (a
 * map from string to float). Both properties are required. Reading fails on a JSON null while
 * scanning and on an absent key after the object closes, so no defaults constructor or bit mask is
 * needed. Writing always emits both keys in that order.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetClusterResponse_ClusterInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetClusterResponse.ClusterInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pkg", "clst")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      setOf(), "packageId")

  private val mapOfStringFloatAdapter: JsonAdapter<Map<String, Float>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Float::class.javaObjectType),
      setOf(), "clusters")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("GetClusterResponse.ClusterInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): GetClusterResponse.ClusterInfo {
    var packageId: Int? = null
    var clusters: Map<String, Float>? = null
    reader.beginObject()

    while (reader.hasNext()) {
      // The index follows the options order: 0 is "pkg" and 1 is "clst". A repeated key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        0 -> packageId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageId", "pkg",
            reader)
        1 -> clusters = mapOfStringFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clusters",
            "clst", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // These checks run only after endObject, so a missing key is reported only once the whole
    // object has been consumed.
    return GetClusterResponse.ClusterInfo(
        packageId = packageId ?: throw Util.missingProperty("packageId", "pkg", reader),
        clusters = clusters ?: throw Util.missingProperty("clusters", "clst", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetClusterResponse.ClusterInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pkg")
    intAdapter.toJson(writer, value_.packageId)
    writer.name("clst")
    mapOfStringFloatAdapter.toJson(writer, value_.clusters)
    writer.endObject()
  }
}
