/*
 * Reads and writes PaginationDetails. Each field that is present clears one bit in a mask. When
 * all three are present, the constructor is called directly; otherwise, Kotlin's synthetic
 * constructor fills the missing fields from the class defaults. JSON nulls for any field are
 * rejected, and unknown names are skipped.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PaginationDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<PaginationDetails>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of(
        "pageSize",
        "enablePlaceholders",
        "prefetchDistance"
      )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "pageSize")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enablePlaceholders")

  @Volatile
  private var constructorRef: Constructor<PaginationDetails>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PaginationDetails").append(')') }

  override fun fromJson(reader: JsonReader): PaginationDetails {
    // These starting values are placeholders. They only reach the constructor in positions whose
    // mask bit is still set, where the synthetic constructor replaces them with 10, true or 3.
    var pageSize: Int? = 0
    var enablePlaceholders: Boolean? = false
    var prefetchDistance: Int? = 0
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize", "pageSize", reader)
          mask = mask and 0x0000_0001.inv()
        }
        1 -> {
          enablePlaceholders = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enablePlaceholders",
              "enablePlaceholders", reader)

          mask = mask and 0x0000_0002.inv()
        }
        2 -> {
          prefetchDistance = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prefetchDistance",
              "prefetchDistance", reader)

          mask = mask and 0x0000_0004.inv()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0, 1 and 2 from -1 gives 0xfffffff8. For example, JSON with only pageSize 20
    // leaves the mask at 0xfffffffe, yielding pageSize 20, enablePlaceholders true and
    // prefetchDistance 3.
    return if (mask == 0xfffffff8.toInt()) {
      PaginationDetails(
        pageSize = pageSize!!,
        enablePlaceholders = enablePlaceholders!!,
        prefetchDistance = prefetchDistance!!
      )
    } else {
      // Primitive parameter types are required here because the data class fields are non-null Int
      // and Boolean; the trailing Int is the mask.
      val localConstructor = constructorRef ?: PaginationDetails::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
      }
      localConstructor.newInstance(
          pageSize,
          enablePlaceholders,
          prefetchDistance,
          mask,
          null
      )
    }
  }

  /**
   * Writes all three fields every time, so defaults that were filled in on read appear explicitly
   * in the output.
   */
  override fun toJson(writer: JsonWriter, value_: PaginationDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pageSize")
    intAdapter.toJson(writer, value_.pageSize)
    writer.name("enablePlaceholders")
    booleanAdapter.toJson(writer, value_.enablePlaceholders)
    writer.name("prefetchDistance")
    intAdapter.toJson(writer, value_.prefetchDistance)
    writer.endObject()
  }
}
