/*
 * Converts WatermarkDetails to and from JSON objects with the keys url and position, passing the
 * nested object to the adapter Moshi resolves for WatermarkPosition. fromJson skips unknown keys
 * and tracks in a bit mask which of the two defaulted fields appeared. It then picks the plain
 * constructor when both did and a cached reflected constructor otherwise. toJson writes both keys
 * in a fixed order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [WatermarkDetails]
 */
class WatermarkDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatermarkDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "position")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "url",
        )

    private val nullableWatermarkPositionAdapter: JsonAdapter<WatermarkPosition?> =
        moshi.adapter(
            WatermarkPosition::class.java,
            emptySet(),
            "position",
        )

    /**
     * 38 is the exact length of GeneratedJsonAdapter(WatermarkDetails): 21 + 16 + 1 characters.
     */
    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("WatermarkDetails").append(')')
        }

    override fun fromJson(reader: JsonReader): WatermarkDetails {
        var url: String? = null
        var position: WatermarkPosition? = null
        // Bit 1 marks url and bit 2 marks position as read. A key given as null still clears its
        // bit, so an explicit null and a missing key differ only in this mask.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    position = nullableWatermarkPositionAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 1 and 2 cleared, meaning both keys were present.
        return if (mask0 == -4) {
            WatermarkDetails(url, position)
        } else {
            // For {"url":"u"} mask0 is -2, and its still-set bit 2 tells the defaults-aware
            // constructor to use null for position. Every mix of missing keys lands here, with the
            // lookup cached in constructorRef.
            val localConstructor: Constructor<WatermarkDetails> =
                this.constructorRef ?: WatermarkDetails::class.java.getDeclaredConstructor(
                    String::class.java,
                    WatermarkPosition::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                url,
                position,
                mask0,
                null,
            )
        }
    }

    /**
     * Volatile so that a constructor looked up on one thread is seen by others; a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WatermarkDetails>? = null

    override fun toJson(
        writer: JsonWriter,
        value_: WatermarkDetails?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("position")
        nullableWatermarkPositionAdapter.toJson(writer, value_.position)
        writer.endObject()
    }
}
