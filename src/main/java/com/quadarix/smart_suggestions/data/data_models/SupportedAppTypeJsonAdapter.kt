/*
 * Converts SupportedAppType to and from a JSON object with "appType" and "targetPosition" keys.
 * Each key found is read through its own String or Int adapter and clears its bit in a mask. When
 * both bits are cleared, the constructor is called directly. Otherwise a cached, reflectively
 * found defaults constructor receives the mask and fills in "unknown" or 1 for whichever key was
 * missing. Writing always emits both keys in that order.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Type-optimized JsonAdapter for [SupportedAppType] */
class SupportedAppTypeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupportedAppType>() {
  /**
   * selectName returns 0 for appType, 1 for targetPosition and -1 for any other key.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("appType", "targetPosition")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "appType")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, kotlin.collections.emptySet(), "targetPosition")

  @Volatile
  private var constructorRef: Constructor<SupportedAppType>? = null

  override fun fromJson(reader: JsonReader): SupportedAppType {
    var appType: String? = null
    // The 0 is only a placeholder; when the key is absent, the set mask bit makes the defaults
    // constructor use 1 instead.
    var targetPosition: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          appType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appType",
              "appType", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          targetPosition = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetPosition",
              "targetPosition", reader)
          // Bit 1 marks targetPosition; a JSON null for either key throws rather than using the
          // default.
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
    // Example: {"appType":"tv"} clears only bit 0, leaving 0xfffffffe, so the reflective path runs
    // and targetPosition becomes 1.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SupportedAppType(
          appType = appType!!,
          targetPosition = targetPosition!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SupportedAppType> = this.constructorRef ?:
          SupportedAppType::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The lookup is stored for reuse by later reads that lack a key.
          this.constructorRef = it }
      // appType may be null here; its set mask bit makes the constructor substitute "unknown".
      localConstructor.newInstance(
          appType,
          targetPosition,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SupportedAppType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appType")
    stringAdapter.toJson(writer, value_.appType)
    writer.name("targetPosition")
    intAdapter.toJson(writer, value_.targetPosition)
    writer.endObject()
  }

  /**
   * Capacity 38 is the length of "GeneratedJsonAdapter(SupportedAppType)": 21 + 16 + 1 characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SupportedAppType").append(')') }
}
