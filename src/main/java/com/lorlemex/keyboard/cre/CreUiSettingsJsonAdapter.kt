/*
 * Converts CreUiSettings to and from a JSON object with two keys, handing each value to the nested
 * settings adapters obtained from Moshi. fromJson records which keys it saw in a bit mask. When
 * both are present it calls the normal constructor. Otherwise it calls the Kotlin default-argument
 * constructor, which is looked up once and cached in constructorRef, so missing keys take their
 * declared defaults.
 */
package com.lorlemex.keyboard.cre

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreUiSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreUiSettings>() {
    /**
     * Key order here fixes the indexes selectName returns: 0 for otfModeSettings, 1 for
     * categoryModeSettings.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("otfModeSettings", "categoryModeSettings")

    private val creOtfModeSettingsAdapter: JsonAdapter<CreUiSettings.CreOtfModeSettings> =
            moshi.adapter(CreUiSettings.CreOtfModeSettings::class.java, emptySet(), "otfModeSettings")

    private val creCategoryModeSettingsAdapter: JsonAdapter<CreUiSettings.CreCategoryModeSettings> =
            moshi.adapter(CreUiSettings.CreCategoryModeSettings::class.java, emptySet(), "categoryModeSettings")

    @Volatile
    private var constructorRef: Constructor<CreUiSettings>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CreUiSettings)"

    override fun fromJson(reader: JsonReader): CreUiSettings {
        // Starts with all bits set. Reading otfModeSettings clears bit 0 and reading
        // categoryModeSettings clears bit 1, and any bit still set makes the default constructor
        // use that parameter's default.
        var constructorMask = -1
      reader.beginObject()
      var otfModeSettings: CreUiSettings.CreOtfModeSettings? = null
      var categoryModeSettings: CreUiSettings.CreCategoryModeSettings? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            // Unknown keys are skipped together with their values, so extra fields are ignored.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
              val otfModeSettingsFromJson = creOtfModeSettingsAdapter.fromJson(reader)
              // An explicit JSON null is rejected rather than replaced by the default; only an
              // absent key falls back to it.
              if (otfModeSettingsFromJson == null) {
                  throw Util.unexpectedNull(
                      "otfModeSettings",
                      "otfModeSettings",
                      reader
                  )
              } else {
                  otfModeSettings = otfModeSettingsFromJson
                  constructorMask = constructorMask and 0xfffffffe.toInt()
              }
          }
          1 -> {
              val categoryModeSettingsFromJson = creCategoryModeSettingsAdapter.fromJson(reader)
              if (categoryModeSettingsFromJson == null) {
                  throw Util.unexpectedNull(
                      "categoryModeSettings",
                      "categoryModeSettings",
                      reader
                  )
              } else {
                  categoryModeSettings = categoryModeSettingsFromJson
                  constructorMask = constructorMask and 0xfffffffd.toInt()
              }
          }
        }
      }
      reader.endObject()
      // -4 is 0xfffffffc, meaning both low bits are cleared. Example: with only
      // categoryModeSettings present, -1 and 0xfffffffd gives -3, so the else branch runs and
      // otfModeSettings gets its default.
      if (constructorMask == -4) {
          // All parameters with defaults are set, invoke the constructor directly
          return CreUiSettings(
              otfModeSettings!!,
              categoryModeSettings!!
          )
      } else {
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.constructorRef ?:
              CreUiSettings::class.java.getDeclaredConstructor(CreUiSettings.CreOtfModeSettings::class.java,
              CreUiSettings.CreCategoryModeSettings::class.java,
              Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // The null passed for an unread field is ignored because its mask bit is still set, and
          // the final null fills the marker parameter.
          return localConstructor.newInstance(
                  otfModeSettings,
                  categoryModeSettings,
                  constructorMask,
              null
          )
      }
    }

    override fun toJson(writer: JsonWriter, settings: CreUiSettings?) {
      if (settings == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("otfModeSettings")
      creOtfModeSettingsAdapter.toJson(writer, settings.otfModeSettings)
      writer.name("categoryModeSettings")
      creCategoryModeSettingsAdapter.toJson(writer, settings.categoryModeSettings)
      writer.endObject()
    }
}
