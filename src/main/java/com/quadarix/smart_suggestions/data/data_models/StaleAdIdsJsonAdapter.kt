/*
 * Converts StaleAdIds to and from a JSON object with one "ads" array of integers. Reading walks
 * the keys, fills the list through a nested List<Int> adapter and records in a bit mask whether
 * "ads" appeared. If it did, the constructor is called directly; otherwise a reflected defaults
 * constructor builds the object so the empty-list default applies. Writing always emits the "ads"
 * key.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Type-optimized JsonAdapter for [StaleAdIds] */
class StaleAdIdsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StaleAdIds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ads")
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      kotlin.collections.emptySet(), "ads")

  /**
   * Volatile so that a constructor cached by one thread is visible to readers on others.
   */
  @Volatile
  private var constructorRef: Constructor<StaleAdIds>? = null

  override fun fromJson(reader: JsonReader): StaleAdIds {
    var ads: List<Int>? = null
    // Bit 0 stays set while "ads" is missing, and a set bit tells the defaults constructor to use
    // that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ads = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ads", "ads",
              reader)
          // A JSON null for "ads" throws instead of falling back to the default, and a repeated
          // key overwrites ads with the later value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"ads":[1,2]} clears bit 0, so mask0 is 0xfffffffe and the direct path runs; {}
    // leaves mask0 at -1, giving an empty list.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      StaleAdIds(
          ads = ads!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<StaleAdIds> = this.constructorRef ?:
          StaleAdIds::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments match the defaults signature: the list (null when absent), the mask, then the
      // marker slot passed as null.
      localConstructor.newInstance(
          ads,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StaleAdIds?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ads")
    listOfIntAdapter.toJson(writer, value_.ads)
    writer.endObject()
  }

  /**
   * Capacity 32 is the exact length of "GeneratedJsonAdapter(StaleAdIds)": 21 + 10 + 1 characters.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("StaleAdIds").append(')') }
}
