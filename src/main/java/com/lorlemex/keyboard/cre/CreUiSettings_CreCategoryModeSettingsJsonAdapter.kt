/*
 * Converts CreCategoryModeSettings to and from a JSON object with a single contentTypes key,
 * passing the set itself to a Moshi Set<String> adapter. Reading works like the top-level adapter:
 * a one-bit mask records whether contentTypes appeared, and that choice picks either the plain
 * constructor or a cached default-argument constructor.
 */
package com.lorlemex.keyboard.cre

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreUiSettings_CreCategoryModeSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreUiSettings.CreCategoryModeSettings>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contentTypes")

    /**
     * The parameterized Set<String> type makes Moshi supply an adapter for a set of strings rather
     * than an untyped set.
     */
    private val setOfStringAdapter: JsonAdapter<Set<String>> = moshi.adapter(Types.newParameterizedType(Set::class.java,
            String::class.java), emptySet(), "contentTypes")

    @Volatile
    private var constructorRef: Constructor<CreUiSettings.CreCategoryModeSettings>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CreUiSettings.CreCategoryModeSettings)"

    override fun fromJson(reader: JsonReader): CreUiSettings.CreCategoryModeSettings {
        // Bit 0 stands for contentTypes, and -1 means the key has not been seen yet.
        var constructorMask = -1
      reader.beginObject()
      var contentTypes: Set<String>? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
              val contentTypesFromJson = setOfStringAdapter.fromJson(reader)
              if (contentTypesFromJson == null) {
                  // A JSON null for contentTypes throws instead of becoming the empty default.
                  throw Util.unexpectedNull("contentTypes",
                          "contentTypes", reader)
              } else {
                  contentTypes = contentTypesFromJson
                  constructorMask = constructorMask and 0xfffffffe.toInt()
              }
          }
        }
      }
      reader.endObject()
      // -2 means bit 0 was cleared. For {} the mask stays -1, so the reflective constructor builds
      // the value with contentTypes = emptySet().
      if (constructorMask == -2) {
          // All parameters with defaults are set, invoke the constructor directly
          return CreUiSettings.CreCategoryModeSettings(
              contentTypes!!
          )
      } else {
          // getDeclaredConstructor takes the parameter types, then Int for the mask, then the
          // marker type that sets this constructor apart from the normal one.
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.constructorRef ?:
              CreUiSettings.CreCategoryModeSettings::class.java.getDeclaredConstructor(Set::class.java,
              Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          return localConstructor.newInstance(
                  contentTypes,
                  constructorMask,
              null
          )
      }
    }

    override fun toJson(writer: JsonWriter, settings: CreUiSettings.CreCategoryModeSettings?) {
      if (settings == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // The key is always written, even when the set is empty.
      writer.beginObject()
      writer.name("contentTypes")
      setOfStringAdapter.toJson(writer, settings.contentTypes)
      writer.endObject()
    }
}
