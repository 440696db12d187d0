/*
 * Converts the top-level SmartBigmojiSettings object, the root of the nested JSON tree. Its
 * kbSetting value goes to Moshi's KbSetting adapter and each settings element to the Setting
 * adapter, and those adapters parse their own children. All delegate adapters are looked up from
 * the same Moshi instance when this adapter is built, then reused for every call. Parsing accepts
 * keys in any order, skips unknown ones and leaves absent ones null.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SmartBigmojiSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<SmartBigmojiSettings>() {
  /**
   * Indices 0 to 4 drive the when branches below; reordering these names without the branches
   * would assign values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "maxSessions",
      "autoDismissIntervalInSec", "kbSetting", "settings")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enable")

  /**
   * Boxed Int type lets a JSON null become null; this one adapter reads both maxSessions and
   * autoDismissIntervalInSec.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxSessions")

  private val nullableKbSettingAdapter: JsonAdapter<KbSetting?> = moshi.adapter(KbSetting::class.java,
      emptySet(), "kbSetting")

  /**
   * A JSON array of objects decodes to a List whose elements pass one by one through the Setting
   * adapter.
   */
  private val nullableListOfNullableSettingAdapter: JsonAdapter<List<Setting?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Setting::class.java), emptySet(), "settings")

  /**
   * 42 is the exact length: 21 prefix characters, 20 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SmartBigmojiSettings").append(')') }

  override fun fromJson(reader: JsonReader): SmartBigmojiSettings {
    var enable: Boolean? = null
    var maxSessions: Int? = null
    var autoDismissIntervalInSec: Int? = null
    var kbSetting: KbSetting? = null
    var settings: List<Setting?>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> enable = nullableBooleanAdapter.fromJson(reader)
        1 -> maxSessions = nullableIntAdapter.fromJson(reader)
        2 -> autoDismissIntervalInSec = nullableIntAdapter.fromJson(reader)
        3 -> kbSetting = nullableKbSettingAdapter.fromJson(reader)
        4 -> settings = nullableListOfNullableSettingAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SmartBigmojiSettings(
        enable = enable,
        maxSessions = maxSessions,
        autoDismissIntervalInSec = autoDismissIntervalInSec,
        kbSetting = kbSetting,
        settings = settings
    )
  }

  override fun toJson(writer: JsonWriter, value: SmartBigmojiSettings?) {
    // A null root value is refused here; only the fields inside it may be null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    nullableBooleanAdapter.toJson(writer, value.enable)
    writer.name("maxSessions")
    nullableIntAdapter.toJson(writer, value.maxSessions)
    writer.name("autoDismissIntervalInSec")
    nullableIntAdapter.toJson(writer, value.autoDismissIntervalInSec)
    writer.name("kbSetting")
    nullableKbSettingAdapter.toJson(writer, value.kbSetting)
    writer.name("settings")
    nullableListOfNullableSettingAdapter.toJson(writer, value.settings)
    writer.endObject()
  }
}
