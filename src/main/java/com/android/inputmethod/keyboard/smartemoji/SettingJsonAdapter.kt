/*
 * Reads and writes Setting as a five-key JSON object, passing each value to an adapter fetched
 * once from the Moshi instance at construction. Nested iconDetails goes through Moshi's
 * IconDetails adapter, and the three lists share one list-of-string adapter. fieldType goes
 * through whichever Regex adapter is registered under the KotlinRegex qualifier. Keys may arrive
 * in any order, and missing ones leave their field null.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.moshi.KotlinRegex

class SettingJsonAdapter(moshi: Moshi) : JsonAdapter<Setting>() {
  /**
   * Index order must match the when branches, from 0 for iconDetails through 4 for fieldType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("iconDetails", "whiteListedEmojis",
      "blackListedEmojis", "packageSets", "fieldType")

  private val nullableIconDetailsAdapter: JsonAdapter<IconDetails?> = moshi.adapter(IconDetails::class.java,
      emptySet(), "iconDetails")

  /**
   * One adapter serves all three list fields, since they share the type List<String?>.
   */
  private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "whiteListedEmojis")

  /**
   * The KotlinRegex qualifier in the set makes Moshi look up a Regex adapter registered with that
   * annotation rather than an unqualified one.
   */
  private val nullableRegexAtKotlinRegexAdapter: JsonAdapter<Regex?> = moshi.adapter(Regex::class.java,
      setOf(KotlinRegex()), "fieldType")

  /**
   * Capacity 29 is the exact length: 21 prefix characters, 7 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Setting").append(')') }

  override fun fromJson(reader: JsonReader): Setting {
    var iconDetails: IconDetails? = null
    var whiteListedEmojis: List<String?>? = null
    var blackListedEmojis: List<String?>? = null
    var packageSets: List<String?>? = null
    var fieldType: Regex? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> iconDetails = nullableIconDetailsAdapter.fromJson(reader)
        1 -> whiteListedEmojis = nullableListOfNullableStringAdapter.fromJson(reader)
        2 -> blackListedEmojis = nullableListOfNullableStringAdapter.fromJson(reader)
        3 -> packageSets = nullableListOfNullableStringAdapter.fromJson(reader)
        4 -> fieldType = nullableRegexAtKotlinRegexAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unknown key's whole value, including any nested object or array, so the
          // loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Setting(
        iconDetails = iconDetails,
        whiteListedEmojis = whiteListedEmojis,
        blackListedEmojis = blackListedEmojis,
        packageSets = packageSets,
        fieldType = fieldType
    )
  }

  override fun toJson(writer: JsonWriter, value: Setting?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("iconDetails")
    nullableIconDetailsAdapter.toJson(writer, value.iconDetails)
    writer.name("whiteListedEmojis")
    nullableListOfNullableStringAdapter.toJson(writer, value.whiteListedEmojis)
    writer.name("blackListedEmojis")
    nullableListOfNullableStringAdapter.toJson(writer, value.blackListedEmojis)
    writer.name("packageSets")
    nullableListOfNullableStringAdapter.toJson(writer, value.packageSets)
    writer.name("fieldType")
    nullableRegexAtKotlinRegexAdapter.toJson(writer, value.fieldType)
    writer.endObject()
  }
}
