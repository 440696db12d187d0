/*
 * Converts GetClusterResponse to and from a JSON object whose single key "clstlist" holds the list
 * of cluster entries. Reading walks the object once and hands the list to a Moshi list adapter. A
 * bit mask records whether the key appeared. Writing always emits that one key. The reflective
 * defaults constructor is looked up only when the key is absent, then cached in a field shared by
 * all reads on this adapter.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetClusterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetClusterResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("clstlist")

  private val nullableListOfClusterInfoAdapter: JsonAdapter<List<GetClusterResponse.ClusterInfo>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java, GetClusterResponse.ClusterInfo::class.java),
      setOf(), "clusters")

  /**
   * Cached after the first read that lacks "clstlist"; two threads racing only repeat the same
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GetClusterResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("GetClusterResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): GetClusterResponse {
    var clusters: List<GetClusterResponse.ClusterInfo>? = null
    // A set bit marks a property that was absent and takes its default value.
    var mask0 = -1
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          clusters = nullableListOfClusterInfoAdapter.fromJson(reader)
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
    // Bit 0 is cleared once the key is read, even with a JSON null value, which is not rejected
    // here. So -1 & ~1 = -2 selects the plain constructor.
    if (mask0 == -2) {
      return GetClusterResponse(
          clusters = clusters
      )
    }
    // Absent properties are filled in by the synthetic defaults constructor.
    val localConstructor: Constructor<GetClusterResponse> = this.constructorRef
        ?: GetClusterResponse::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(clusters, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: GetClusterResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clstlist")
    nullableListOfClusterInfoAdapter.toJson(writer, value_.clusters)
    writer.endObject()
  }
}
