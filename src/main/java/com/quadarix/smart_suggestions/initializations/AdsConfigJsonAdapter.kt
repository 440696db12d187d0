/*
 * Converts AdsConfig to and from a JSON object keyed "enable" and
 * "placementsConfigurationFileURL", skipping any other keys. fromJson clears one bit of a mask for
 * each key it reads. With both keys present it calls the constructor directly. Otherwise it
 * reflects the defaults constructor so that missing fields take AdsConfig's defaults, and it
 * caches that constructor in constructorRef.
 */
package com.quadarix.smart_suggestions.initializations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [AdsConfig]
 */
public class AdsConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AdsConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("enable",
            "placementsConfigurationFileURL")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enable")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "placementsConfigurationFileURL")

    @Volatile
    private var constructorRef: Constructor<AdsConfig>? = null

    override fun toString(): String = buildString(capacity = 31) {
        append("GeneratedJsonAdapter(").append("AdsConfig").append(')') }

    override fun fromJson(reader: JsonReader): AdsConfig {
        // This false start is never used when the key is absent, because the mask bit stays set
        // and the defaults constructor substitutes true.
        var enable: Boolean? = false
        var placementsConfigurationFileURL: String? = null
        // Bit 0 tracks enable and bit 1 tracks the URL; a bit that is still set means that key was
        // not seen.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext())
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default.
                    enable = booleanAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("enable", "enable", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    placementsConfigurationFileURL = stringAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("placementsConfigurationFileURL",
                                    "placementsConfigurationFileURL", reader)
                    mask = mask and 2.inv()
                }
            }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared. For example, JSON with only "enable":false
        // leaves the mask at -2, so the else branch runs and the URL defaults to an empty string.
        return if (mask == 0xfffffffc.toInt()) {
            AdsConfig(
                enable = enable!!,
                placementsConfigurationFileURL =
                    placementsConfigurationFileURL!!
            )} else {
            val localConstructor: Constructor<AdsConfig> = this.constructorRef ?:
                AdsConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                // Arguments follow Kotlin's defaults-constructor layout: the values, then the mask
                // of parameters to default, then a null marker.
                localConstructor.newInstance(
                    enable,
                    placementsConfigurationFileURL,
                    mask,
                    null
                )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AdsConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, whatever their values.
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("placementsConfigurationFileURL")
        stringAdapter.toJson(writer, value_.placementsConfigurationFileURL)
        writer.endObject()
    }
}
