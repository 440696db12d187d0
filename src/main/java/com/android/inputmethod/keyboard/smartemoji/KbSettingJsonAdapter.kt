/*
 * Converts KbSetting to and from a three-key JSON object, reading the name with a Moshi string
 * adapter and both flags with one shared boxed-Boolean adapter. Reading fills local variables key
 * by key and builds the object after the closing brace, so absent keys stay null; writing emits
 * all three keys in a fixed order.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class KbSettingJsonAdapter(moshi: Moshi) : JsonAdapter<KbSetting>() {
  /**
   * The positions here are the indices that selectName returns, so this order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "defaultEnable",
      "overrideUserValue")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Boxed Boolean type lets a JSON null become a Kotlin null; the same adapter is reused for
   * overrideUserValue.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "defaultEnable")

  /**
   * Capacity 31 is the exact length: 21 characters of prefix, 9 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("KbSetting").append(')') }

  override fun fromJson(reader: JsonReader): KbSetting {
    var name: String? = null
    var defaultEnable: Boolean? = null
    var overrideUserValue: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // An unmatched name gives -1 and is not consumed, hence skipName before skipValue; a
      // repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> defaultEnable = nullableBooleanAdapter.fromJson(reader)
        2 -> overrideUserValue = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KbSetting(
        name = name,
        defaultEnable = defaultEnable,
        overrideUserValue = overrideUserValue
    )
  }

  override fun toJson(writer: JsonWriter, value: KbSetting?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("defaultEnable")
    nullableBooleanAdapter.toJson(writer, value.defaultEnable)
    writer.name("overrideUserValue")
    nullableBooleanAdapter.toJson(writer, value.overrideUserValue)
    writer.endObject()
  }
}
