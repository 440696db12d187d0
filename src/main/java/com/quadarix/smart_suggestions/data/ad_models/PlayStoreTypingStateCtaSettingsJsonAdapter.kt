/*
 * Reads and writes PlayStoreTypingStateCtaSettings as a JSON object with four keys, keeping the
 * Kotlin defaults for any key that is absent. fromJson tracks which keys were seen in a bitmask
 * and either calls the plain constructor or, through reflection, the defaults constructor, passing
 * that mask. toJson writes the four JSON fields and never writes the transient vertical
 * configurations.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.data.utils.PlayStoreVerticalCtaConfigurations
import java.lang.reflect.Constructor

class PlayStoreTypingStateCtaSettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlayStoreTypingStateCtaSettings>() {
  @Volatile
  private var constructorRef: Constructor<PlayStoreTypingStateCtaSettings>? = null

  /**
   * The order of these names fixes the indices that selectName returns, so they must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shouldShowSubtitle",
      "ctaConfiguration", "highConfidenceUiConfiguration", "genericUiConfiguration")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "shouldShowSubtitle")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ctaConfiguration")

  /**
   * One adapter serves both UiConfiguration fields, since they share a type.
   */
  private val nullableUiConfigurationAdapter: JsonAdapter<UiConfiguration?> =
      moshi.adapter(UiConfiguration::class.java, emptySet(), "highConfidenceUiConfiguration")

  /**
   * Capacity 53 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("PlayStoreTypingStateCtaSettings").append(')') }

  override fun fromJson(reader: JsonReader): PlayStoreTypingStateCtaSettings {
    // false is only a placeholder: if the key is absent, bit 0 stays set and the constructor uses
    // the declared default true instead.
    var shouldShowSubtitle: Boolean? = false
    var ctaConfiguration: String? = null
    var highConfidenceUiConfiguration: UiConfiguration? = null
    var genericUiConfiguration: UiConfiguration? = null
    // Each cleared bit marks a parameter that was read and must not take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of a known key, or -1 for any other key; a repeated key is read again
      // and its last value wins.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-null field fails here rather than falling back to the
          // default.
          shouldShowSubtitle = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shouldShowSubtitle", "shouldShowSubtitle", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          ctaConfiguration = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("ctaConfiguration", "ctaConfiguration", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          // Nullable field, so a JSON null is kept as null and still counts as read.
          highConfidenceUiConfiguration = nullableUiConfigurationAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          genericUiConfiguration = nullableUiConfigurationAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 1, 2, 4 and 8 from -1 leaves -16; if any key was missing, its bit is still set
    // and the value differs.
    if (mask0 == -16) {
      // All four JSON fields were read; only the transient parameter takes its default.
      return PlayStoreTypingStateCtaSettings(
          shouldShowSubtitle = shouldShowSubtitle as Boolean,
          ctaConfiguration = ctaConfiguration as String,
          highConfidenceUiConfiguration = highConfidenceUiConfiguration,
          genericUiConfiguration = genericUiConfiguration
      )
    }
    // Use the synthetic defaults constructor so missing fields take their declared defaults.
    val localConstructor: Constructor<PlayStoreTypingStateCtaSettings> = this.constructorRef
        ?: PlayStoreTypingStateCtaSettings::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, String::class.java, UiConfiguration::class.java,
            UiConfiguration::class.java, PlayStoreVerticalCtaConfigurations::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // The transient argument is null with mask bit 16 still set, so its default is computed. For
    // example, with only ctaConfiguration present mask0 is -3: shouldShowSubtitle becomes true,
    // both UI configurations become null, and the vertical configurations are parsed from the
    // supplied string.
    return localConstructor.newInstance(
        shouldShowSubtitle,
        ctaConfiguration,
        highConfidenceUiConfiguration,
        genericUiConfiguration,
        null,
        mask0,
        null
    )
  }

  /**
   * Writing a null value is refused; null UI configurations are passed to the nullable adapter
   * rather than skipped.
   */
  override fun toJson(writer: JsonWriter, value: PlayStoreTypingStateCtaSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shouldShowSubtitle")
    booleanAdapter.toJson(writer, value.shouldShowSubtitle)
    writer.name("ctaConfiguration")
    stringAdapter.toJson(writer, value.ctaConfiguration)
    writer.name("highConfidenceUiConfiguration")
    nullableUiConfigurationAdapter.toJson(writer, value.highConfidenceUiConfiguration)
    writer.name("genericUiConfiguration")
    nullableUiConfigurationAdapter.toJson(writer, value.genericUiConfiguration)
    writer.endObject()
  }
}
