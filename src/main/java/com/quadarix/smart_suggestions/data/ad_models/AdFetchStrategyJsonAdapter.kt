/*
 * Converts AdFetchStrategy to and from JSON with Moshi, reading the "type" and "cacheDuration"
 * keys and skipping any other key. fromJson records in a bitmask which keys appeared. When a key
 * is missing, it calls the Kotlin default-arguments constructor, found by reflection and cached;
 * otherwise it calls the primary constructor. toJson writes only those two keys, so
 * minIntervalInMs is never serialized and is recomputed from cacheDuration on each parse.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AdFetchStrategyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AdFetchStrategy>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "cacheDuration")

    private val nonNullStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "cacheDuration")

    @Volatile
    private var constructorRef: Constructor<AdFetchStrategy>? = null

    override fun fromJson(reader: JsonReader): AdFetchStrategy {
        // Starts with all bits set; bit 0 is cleared when "type" is read and bit 1 when
        // "cacheDuration" is read.
        var mask0 = -1
        var type: String? = null
        var cacheDuration: Long? = 0L
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type =
                        nonNullStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    cacheDuration =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cacheDuration", "cacheDuration", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared. Example: the JSON {"type":"cached"} leaves
        // mask0 as 0xfffffffe, so the still-set bit 1 tells the reflective constructor to ignore
        // the 0L placeholder and use the default of 900 seconds.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AdFetchStrategy(type!!, cacheDuration!!)
        } else {
            // The reflective lookup runs only while constructorRef is empty; later parses reuse
            // the stored constructor.
            val localConstructor: Constructor<AdFetchStrategy>? =
                this.constructorRef
                    ?: AdFetchStrategy::class.java.getDeclaredConstructor(
                        String::class.java, Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        this.constructorRef = it
                    }
            val result: AdFetchStrategy = localConstructor!!.newInstance(type, cacheDuration, mask0, null)
            return result
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: AdFetchStrategy?,
    ) {
        // Null is rejected here; wrapping the adapter with nullSafe() handles null before this
        // method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nonNullStringAdapter.toJson(writer, value.type)
        writer.name("cacheDuration")
        longAdapter.toJson(writer, value.cacheDuration)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdFetchStrategy)"
}
