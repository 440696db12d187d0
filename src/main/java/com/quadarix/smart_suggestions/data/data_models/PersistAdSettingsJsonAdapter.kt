/*
 * Decodes and encodes PersistAdSettings. All three of its fields have Kotlin defaults, so a JSON
 * object may omit any of them. fromJson records in a bitmask which keys it has seen. If all three
 * are present, it calls the normal constructor; otherwise it reflectively calls the Kotlin
 * defaults constructor, which takes the mask and fills in the missing fields. That constructor is
 * looked up once and cached in constructorRef, and toJson always writes all three keys.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersistAdSettingsJsonAdapter(moshi: Moshi) :
    JsonAdapter<PersistAdSettings>() {
    private val options =
        JsonReader.Options.of("enable", "maxPersistentImpressions", "supportedAppTypes")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(),
        "enable")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
        "maxPersistentImpressions")

    private val listOfSupportedAppTypeAdapter =
        moshi.adapter<List<SupportedAppType>>(Types.newParameterizedType(List::class.java,
            SupportedAppType::class.java), emptySet(), "supportedAppTypes")

    @Volatile
    private var constructorRef: Constructor<PersistAdSettings>? = null

    override fun toString(): String {
        return StringBuilder(39)
            .append("GeneratedJsonAdapter(").append("PersistAdSettings").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): PersistAdSettings {
        // These starting values reach the constructor only for absent keys, where the set mask bit
        // makes Kotlin use the declared default instead.
        var enable = false
        var maxPersistentImpressions = 0
        // All bits start set: bit 0 is enable, bit 1 is maxPersistentImpressions and bit 2 is
        // supportedAppTypes. A set bit means "use the default", and reading a key clears its bit.
        var mask0 = -1
        reader.beginObject()
        var supportedAppTypes: List<SupportedAppType>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
                        "enable", reader)
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    maxPersistentImpressions = intAdapter.fromJson(reader) ?: 
                        throw Util.unexpectedNull("maxPersistentImpressions",
                            "maxPersistentImpressions", reader)
                    mask0 = mask0 and (0x2).inv()
                }
                2 -> {
                    supportedAppTypes = listOfSupportedAppTypeAdapter.fromJson(reader) ?: 
                        throw Util.unexpectedNull("supportedAppTypes", "supportedAppTypes", reader)
                    mask0 = mask0 and (0x4).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared, which means every key was read. For
        // example, {"enable": false} leaves mask0 = 0xfffffffe, so bits 1 and 2 stay set and the
        // object gets 5 and the three-entry list as defaults.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PersistAdSettings(
                enable = enable,
                maxPersistentImpressions = maxPersistentImpressions,
                supportedAppTypes = supportedAppTypes!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                    PersistAdSettings::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow the looked-up signature: the three values, then the mask, then
            // null for the DefaultConstructorMarker parameter. supportedAppTypes can be null here
            // only while its mask bit is still set.
            localConstructor.newInstance(
                enable,
                maxPersistentImpressions,
                supportedAppTypes,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PersistAdSettings?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("maxPersistentImpressions")
        intAdapter.toJson(writer, value.maxPersistentImpressions)
        writer.name("supportedAppTypes")
        listOfSupportedAppTypeAdapter.toJson(writer, value.supportedAppTypes)
        writer.endObject()
    }
}
