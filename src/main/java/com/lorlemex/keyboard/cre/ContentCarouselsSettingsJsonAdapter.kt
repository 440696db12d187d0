/*
 * Reads and writes ContentCarouselsSettings as a JSON object with the keys enable and
 * apiRequestInterval, passing each value to a boolean or long adapter from the given Moshi.
 * fromJson skips unknown keys and records in a bit mask which known keys it saw. If a key is
 * missing, it builds the object through the defaults-taking constructor, so the data class's own
 * defaults apply.
 */
package com.lorlemex.keyboard.cre

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ContentCarouselsSettingsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ContentCarouselsSettings>() {

    /**
     * The key order fixes the indices that selectName returns: 0 for enable and 1 for
     * apiRequestInterval.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("enable", "apiRequestInterval")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enable")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "apiRequestIntervalInSeconds")

    @Volatile
    private var constructorRef: Constructor<ContentCarouselsSettings>? = null

    override fun fromJson(reader: JsonReader): ContentCarouselsSettings {
        var enable = false
        var interval = 0L
        // All bits start set, with bit 0 for enable and bit 1 for the interval; a bit still set
        // means that parameter takes its default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enable", "enable", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    interval = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "apiRequestIntervalInSeconds",
                            "apiRequestInterval",
                            reader,
                        )
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()

        // -4 means both low bits were cleared, so both keys appeared. With only enable present,
        // the mask is -2, so the defaults path runs and the interval becomes 18000.
        return if (mask == -4) {
            ContentCarouselsSettings(
                enable = enable,
                apiRequestIntervalInSeconds = interval,
            )
        } else {
            // The constructor that takes the mask and a marker is looked up once and cached in a
            // volatile field; concurrent first calls may each look it up.
            val ctor = constructorRef ?: ContentCarouselsSettings::class.java
                .getDeclaredConstructor(
                    Boolean::class.java,
                    Long::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            ctor.newInstance(enable, interval, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ContentCarouselsSettings?) {
        // Null is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("apiRequestInterval")
        longAdapter.toJson(writer, value.apiRequestIntervalInSeconds)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ContentCarouselsSettings)"
}
