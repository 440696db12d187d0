/*
 * Reads and writes ProviderSettings as a JSON object whose two keys are both required and
 * non-null. fromJson fills locals while scanning the keys, then builds the object only if both
 * were seen; toJson writes both keys in a fixed order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProviderSettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProviderSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("trendingState", "typingState")

  /**
   * One WebSearchProvider adapter is reused for both keys because they share a type.
   */
  private val trendingStateAdapter: JsonAdapter<WebSearchProvider> =
      moshi.adapter(WebSearchProvider::class.java, emptySet(), "trendingState")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProviderSettings").append(')') }

  override fun fromJson(reader: JsonReader): ProviderSettings {
    var trendingState: WebSearchProvider? = null
    var typingState: WebSearchProvider? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull at once, unlike an absent key, which passes
        // this loop and fails below.
        0 -> trendingState = trendingStateAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("trendingState", "trendingState", reader)
        1 -> typingState = trendingStateAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("typingState", "typingState", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so missingProperty is thrown naming that
    // key.
    return ProviderSettings(
        trendingState = trendingState ?: throw Util.missingProperty("trendingState",
            "trendingState", reader),
        typingState = typingState ?: throw Util.missingProperty("typingState", "typingState",
            reader),
    )
  }

  /**
   * Writing a null value is refused; trendingState is always written before typingState.
   */
  override fun toJson(writer: JsonWriter, value: ProviderSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trendingState")
    trendingStateAdapter.toJson(writer, value.trendingState)
    writer.name("typingState")
    trendingStateAdapter.toJson(writer, value.typingState)
    writer.endObject()
  }
}
