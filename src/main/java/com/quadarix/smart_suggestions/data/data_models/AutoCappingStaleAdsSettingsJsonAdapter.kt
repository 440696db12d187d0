/*
 * Moshi adapter for AutoCappingStaleAdsSettings whose two keys are optional and fall back to the
 * class's Kotlin defaults when absent. fromJson records which keys it saw in a bit mask. When both
 * keys appear, it calls the primary constructor directly. Otherwise it calls the synthetic
 * defaults constructor by reflection, passing the mask so Kotlin fills in the unset parameters,
 * and caches that constructor in a volatile field. An explicit JSON null for either key is an
 * error.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoCappingStaleAdsSettingsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AutoCappingStaleAdsSettings>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "enable",
        "apiCallTimeInMs",
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enable")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "apiCallTimeInMs")

    /**
     * The field is volatile so a constructor found on one thread is visible to others; two threads
     * racing only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AutoCappingStaleAdsSettings>? = null

    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(").append("AutoCappingStaleAdsSettings").append(')')
        }

    override fun fromJson(reader: JsonReader): AutoCappingStaleAdsSettings {
        // These placeholders are never used for an absent key, because the defaults constructor
        // substitutes the declared default wherever the mask bit stays set.
        var enable: Boolean? = false
        var apiCallTimeInMs: Long? = 0L
        // All bits start set, and each key seen clears its bit: bit 0 for enable, bit 1 for
        // apiCallTimeInMs.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    enable = booleanAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("enable", "enable", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    apiCallTimeInMs = longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("apiCallTimeInMs", "apiCallTimeInMs", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were present; with only
        // "enable" present the mask is -2, so the else branch runs and apiCallTimeInMs gets its
        // default.
        return if (mask0 == 0xfffffffc.toInt()) {
            AutoCappingStaleAdsSettings(
                enable = enable as Boolean,
                apiCallTimeInMs = apiCallTimeInMs as Long,
            )
        } else {
            // The parameter types must match the synthetic constructor exactly (the fields, an int
            // mask, and a marker), so adding or changing fields in the data class requires
            // changing this list.
            val localConstructor: Constructor<AutoCappingStaleAdsSettings> =
                this.constructorRef ?: AutoCappingStaleAdsSettings::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    this.constructorRef = it
                }
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(enable, apiCallTimeInMs, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AutoCappingStaleAdsSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("apiCallTimeInMs")
        longAdapter.toJson(writer, value_.apiCallTimeInMs)
        writer.endObject()
    }
}
