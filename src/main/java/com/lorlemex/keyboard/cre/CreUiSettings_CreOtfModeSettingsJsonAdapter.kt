/*
 * Converts CreOtfModeSettings to and from a JSON object with contentTypes and paginationDetails,
 * passing each value to a Moshi adapter for its type. fromJson reads keys in any order, skips
 * unknown ones, and clears one mask bit per field read. The mask then picks either the plain
 * constructor or the cached default-argument constructor, so absent fields take their defaults.
 */
package com.lorlemex.keyboard.cre

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreUiSettings_CreOtfModeSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreUiSettings.CreOtfModeSettings>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contentTypes", "paginationDetails")

    private val setOfStringAdapter: JsonAdapter<Set<String>> = moshi.adapter(Types.newParameterizedType(Set::class.java,
            String::class.java), emptySet(), "contentTypes")

    /**
     * How the pagination numbers are parsed is left to whatever adapter Moshi supplies for
     * PaginationDetails.
     */
    private val paginationDetailsAdapter: JsonAdapter<CreUiSettings.CreOtfModeSettings.PaginationDetails> =
            moshi.adapter(CreUiSettings.CreOtfModeSettings.PaginationDetails::class.java, emptySet(),
            "paginationDetails")

    @Volatile
    private var constructorRef: Constructor<CreUiSettings.CreOtfModeSettings>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CreUiSettings.CreOtfModeSettings)"

    override fun fromJson(reader: JsonReader): CreUiSettings.CreOtfModeSettings {
        // Bit 0 tracks contentTypes and bit 1 tracks paginationDetails.
        var constructorMask = -1
      reader.beginObject()
      var contentTypes: Set<String>? = null
      var paginationDetails: CreUiSettings.CreOtfModeSettings.PaginationDetails? = null
      // A key repeated in the input overwrites the earlier value, and its bit is already cleared.
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            // Unknown keys and their values, nested or not, are skipped.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
              val contentTypesFromJson = setOfStringAdapter.fromJson(reader)
              if (contentTypesFromJson == null) {
                  throw Util.unexpectedNull("contentTypes",
                          "contentTypes", reader)
              } else {
                  contentTypes = contentTypesFromJson
                  constructorMask = constructorMask and 0xfffffffe.toInt()
              }
          }
          1 -> {
              val paginationDetailsFromJson = paginationDetailsAdapter.fromJson(reader)
              // Null here is an error, not a request for the default PaginationDetails().
              if (paginationDetailsFromJson == null) {
                  throw Util.unexpectedNull(
                      "paginationDetails",
                      "paginationDetails",
                      reader
                  )
              } else {
                  paginationDetails = paginationDetailsFromJson
                  constructorMask = constructorMask and 0xfffffffd.toInt()
              }
          }
        }
      }
      reader.endObject()
      // Example: {"contentTypes":[]} clears only bit 0, giving -2, so the default-argument path
      // runs and paginationDetails becomes PaginationDetails(). With both keys present the mask is
      // -4 and the constructor is called directly.
      if (constructorMask == -4) {
          // All parameters with defaults are set, invoke the constructor directly
          return CreUiSettings.CreOtfModeSettings(
              contentTypes!!,
              paginationDetails!!
          )
      } else {
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.constructorRef ?:
              CreUiSettings.CreOtfModeSettings::class.java.getDeclaredConstructor(Set::class.java,
              CreUiSettings.CreOtfModeSettings.PaginationDetails::class.java,
              Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // Arguments follow the declared parameter order, then the mask, then null for the
          // marker.
          return localConstructor.newInstance(
                  contentTypes,
                  paginationDetails,
                  constructorMask,
              null
          )
      }
    }

    override fun toJson(writer: JsonWriter, settings: CreUiSettings.CreOtfModeSettings?) {
      if (settings == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Both keys are written every time, in constructor order.
      writer.beginObject()
      writer.name("contentTypes")
      setOfStringAdapter.toJson(writer, settings.contentTypes)
      writer.name("paginationDetails")
      paginationDetailsAdapter.toJson(writer, settings.paginationDetails)
      writer.endObject()
    }
}
