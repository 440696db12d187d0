/*
 * Converts SuggestionDrawerV3Settings to and from JSON with Moshi, reusing one Long adapter for
 * both numeric fields. fromJson reads the known keys, skips any others and tracks which of the
 * three defaulted fields arrived. When all three arrived it calls the constructor directly;
 * otherwise a cached reflective constructor applies the data class defaults. toJson always writes
 * all three fields in a fixed order.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuggestionDrawerV3SettingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SuggestionDrawerV3Settings>() {
  /**
   * Each name's position here is the index selectName returns, so the branch numbers in fromJson
   * must match this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "suggestionDrawerCategoriesAPIRequestInterval", "enableSuggestionDrawerV3",
      "csdCategoriesAPIRequestTimeOut")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "suggestionDrawerCategoriesAPIRequestInterval")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enableSuggestionDrawerV3")

  /**
   * Looked up on first need and then reused; concurrent first calls may each look it up and store
   * an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SuggestionDrawerV3Settings>? = null

  /**
   * 48 is the exact length: 21 for the prefix, 26 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SuggestionDrawerV3Settings").append(')') }

  override fun fromJson(reader: JsonReader): SuggestionDrawerV3Settings {
    var suggestionDrawerCategoriesAPIRequestInterval: Long? = 0L
    var enableSuggestionDrawerV3: Boolean? = false
    var csdCategoriesAPIRequestTimeOut: Long? = 0L
    // Bits 0 to 2 track the three parameters, all of which have defaults; a bit is cleared when
    // its key is read, including on duplicates, where the later value wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName leaves an unmatched name unread, so both the name and its value are
          // consumed here.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          suggestionDrawerCategoriesAPIRequestInterval = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("suggestionDrawerCategoriesAPIRequestInterval",
              "suggestionDrawerCategoriesAPIRequestInterval", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          enableSuggestionDrawerV3 = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableSuggestionDrawerV3", "enableSuggestionDrawerV3",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          csdCategoriesAPIRequestTimeOut = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("csdCategoriesAPIRequestTimeOut",
              "csdCategoriesAPIRequestTimeOut", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        else -> {
        //do nothing
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has exactly bits 0 to 2 cleared. Example: for {"enableSuggestionDrawerV3":true}
    // only bit 1 is cleared, mask0 is 0xfffffffd, and the reflective path supplies 21600 and 1000.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SuggestionDrawerV3Settings(
          suggestionDrawerCategoriesAPIRequestInterval =
              suggestionDrawerCategoriesAPIRequestInterval!!,
          enableSuggestionDrawerV3 = enableSuggestionDrawerV3!!,
          csdCategoriesAPIRequestTimeOut = csdCategoriesAPIRequestTimeOut!!
      )
    } else {
      // The lookup matches the three field types followed by the Int mask and the marker type;
      // newInstance passes null in the marker slot.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SuggestionDrawerV3Settings> = this.constructorRef ?:
          SuggestionDrawerV3Settings::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
           Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          suggestionDrawerCategoriesAPIRequestInterval,
          enableSuggestionDrawerV3,
          csdCategoriesAPIRequestTimeOut,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SuggestionDrawerV3Settings?) {
    // Nullable values must go through nullSafe(), which handles null before this adapter is
    // reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("suggestionDrawerCategoriesAPIRequestInterval")
    longAdapter.toJson(writer, value_.suggestionDrawerCategoriesAPIRequestInterval)
    writer.name("enableSuggestionDrawerV3")
    booleanAdapter.toJson(writer, value_.enableSuggestionDrawerV3)
    writer.name("csdCategoriesAPIRequestTimeOut")
    longAdapter.toJson(writer, value_.csdCategoriesAPIRequestTimeOut)
    writer.endObject()
  }
}
