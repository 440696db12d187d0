/*
 * Reads and writes CtaDetailsItems JSON in which all eight properties are optional, so no key is
 * ever reported missing and {} gives an item with every field null. One string adapter serves the
 * six string keys and one CtaState adapter serves both state objects, because delegates are chosen
 * by type rather than by key. fromJson matches keys by their index in options, keeps the last of
 * duplicate keys and skips unknown ones. toJson writes all eight names in the same order and
 * rejects a null item.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CtaDetailsItemsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CtaDetailsItems>() {
  /**
   * Indices 0 to 7 here drive the when in fromJson, so the order of options and the branch numbers
   * must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "storyFilterId",
      "normalStateDetails", "focusedStateDetails", "url", "iconURL", "deeplink")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val nullableCtaStateAdapter: JsonAdapter<CtaState?> =
      moshi.adapter(CtaState::class.java, emptySet(), "normalStateDetails")

  /**
   * 37 = 21 for the prefix, 15 for CtaDetailsItems and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CtaDetailsItems").append(')') }

  public override fun fromJson(reader: JsonReader): CtaDetailsItems {
    var type: String? = null
    var text: String? = null
    var storyFilterId: String? = null
    var normalStateDetails: CtaState? = null
    var focusedStateDetails: CtaState? = null
    var url: String? = null
    var iconURL: String? = null
    var deeplink: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = nullableStringAdapter.fromJson(reader)
        1 -> text = nullableStringAdapter.fromJson(reader)
        2 -> storyFilterId = nullableStringAdapter.fromJson(reader)
        3 -> normalStateDetails = nullableCtaStateAdapter.fromJson(reader)
        4 -> focusedStateDetails = nullableCtaStateAdapter.fromJson(reader)
        5 -> url = nullableStringAdapter.fromJson(reader)
        6 -> iconURL = nullableStringAdapter.fromJson(reader)
        7 -> deeplink = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // For a key that selectName reports as -1, its name and its whole value, even a nested
          // object, are skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CtaDetailsItems(
        type = type,
        text = text,
        storyFilterId = storyFilterId,
        normalStateDetails = normalStateDetails,
        focusedStateDetails = focusedStateDetails,
        url = url,
        iconURL = iconURL,
        deeplink = deeplink
    )
  }

  public override fun toJson(writer: JsonWriter, value: CtaDetailsItems?) {
    // To write a null item as JSON null, wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.name("storyFilterId")
    nullableStringAdapter.toJson(writer, value.storyFilterId)
    writer.name("normalStateDetails")
    // Both state keys go through the same CtaState adapter, so a null on either side is handled
    // the same way.
    nullableCtaStateAdapter.toJson(writer, value.normalStateDetails)
    writer.name("focusedStateDetails")
    nullableCtaStateAdapter.toJson(writer, value.focusedStateDetails)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("iconURL")
    nullableStringAdapter.toJson(writer, value.iconURL)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value.deeplink)
    writer.endObject()
  }
}
