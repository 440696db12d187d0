/*
 * Converts MintAdFetchStrategy to and from a JSON object keyed type and cacheDuration. fromJson
 * rejects an explicit JSON null for either key and tracks present keys in a bit mask. It uses the
 * plain constructor only when both keys appear. Otherwise it calls Kotlin's default-argument
 * constructor, found by reflection and cached, so missing keys take the class defaults.
 * minIntervalInMs is neither read nor written.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MintAdFetchStrategyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MintAdFetchStrategy>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type", "cacheDuration")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(), "type"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.java, emptySet(), "cacheDuration"
    )

    @Volatile
    private var constructorRef: Constructor<MintAdFetchStrategy>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("MintAdFetchStrategy").append(')')
    }

    override fun fromJson(reader: JsonReader): MintAdFetchStrategy {
        var localMask: Int = -1
        reader.beginObject()
        var type: String? = null
        // Placeholder only: when the key is absent its mask bit stays set and the constructor
        // substitutes 21600.
        var cacheDuration: Long? = 0L
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // stringAdapter is non-null, so a JSON null for type fails here rather than
                    // reaching the constructor.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    localMask = localMask and 1.inv()
                }
                1 -> {
                    cacheDuration = longAdapter.fromJson(reader)
                    if (cacheDuration == null) {
                        throw Util.unexpectedNull("cacheDuration", "cacheDuration", reader)
                    }
                    localMask = localMask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means the bits for 1 and 2 are both cleared; both branches ran and rejected
        // null, so the casts hold.
        if (localMask == 0xFFFFFFFC.toInt()) {
            return MintAdFetchStrategy(
                type = type as String,
                cacheDuration = cacheDuration as Long
            )
        }
        // The parameter list matches the default-argument constructor: String, primitive long, the
        // int mask and the marker.
        val localConstructor: Constructor<MintAdFetchStrategy> =
            this.constructorRef ?: MintAdFetchStrategy::class.java.getDeclaredConstructor(
                String::class.java,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: JSON with only type gives mask 0xFFFFFFFD, so cacheDuration comes out 21600 and
        // minIntervalInMs 21600000.
        return localConstructor.newInstance(
            type,
            cacheDuration,
            localMask,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MintAdFetchStrategy?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("cacheDuration")
        longAdapter.toJson(writer, value_.cacheDuration)
        writer.endObject()
    }
}
