/*
 * Reads and writes ApiPaginationDetails, whose two integer fields both have defaults. fromJson
 * clears one bit of mask0 for each key it reads. When both keys appear, it calls the constructor
 * directly. Otherwise it passes the values and the mask to a reflectively found constructor, and
 * the missing fields take their defaults. JSON null for either key is rejected.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApiPaginationDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPaginationDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("firstLoadLimit", "limit")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "firstLoadLimit")

  @Volatile
  private var constructorRef: Constructor<ApiPaginationDetails>? = null

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ApiPaginationDetails").append(')') }

  public override fun fromJson(reader: JsonReader): ApiPaginationDetails {
    // When a key is absent its mask bit stays set, so the constructor ignores this 0 and uses the
    // declared default.
    var firstLoadLimit: Int = 0
    var limit: Int = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          firstLoadLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstLoadLimit",
              "firstLoadLimit", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
              reader)
          // Bit 1 belongs to limit. With both keys read, mask0 goes from -1 to 0xfffffffe and then
          // to 0xfffffffc.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ApiPaginationDetails(
          firstLoadLimit = firstLoadLimit,
          limit = limit
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ApiPaginationDetails> = this.constructorRef ?:
          ApiPaginationDetails::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          firstLoadLimit,
          limit,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: ApiPaginationDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstLoadLimit")
    intAdapter.toJson(writer, value.firstLoadLimit)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.endObject()
  }
}
