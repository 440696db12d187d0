/*
 * Reads and writes PreviewImageFull as a JSON object with height, url and width. fromJson clears
 * one mask bit for each of height and width that it reads. If both appear it calls the constructor
 * directly; otherwise it calls the cached synthetic defaults constructor, so each missing
 * dimension becomes 512. url has no default, so an absent url is passed as null.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PreviewImageFullJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreviewImageFull>() {
    private val options: JsonReader.Options = JsonReader.Options.of("height", "url", "width")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "height")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<PreviewImageFull>? = null

    /**
     * 38 is the exact length of the result: 21 characters for the prefix, 16 for PreviewImageFull
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PreviewImageFull").append(')') }

    override fun fromJson(reader: JsonReader): PreviewImageFull {
        var height: Int? = 0
        var url: String? = null
        var width: Int? = 0
        // Bit 0 tracks height and bit 2 tracks width. url sits at position 1 but has no default,
        // so its bit is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for height throws rather than falling back to 512; only an
                    // absent key gets the default.
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> url = nullableStringAdapter.fromJson(reader)
                2 -> {
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffa is -1 with bits 0 and 2 cleared, meaning both dimensions were present.
        if (mask0 == 0xfffffffa.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PreviewImageFull(
                    height = height!!,
                    url = url,
                    width = width!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached)
            val localConstructor: Constructor<PreviewImageFull> = this.constructorRef ?:
                    PreviewImageFull::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: {"url":"a","width":300} leaves mask0 at 0xfffffffb. Bit 0 is still set, so
            // the placeholder 0 in height is replaced by 512, while width stays 300.
            return localConstructor.newInstance(
                height,
                url,
                width,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PreviewImageFull?): Unit = writer.run {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("height")
        intAdapter.toJson(writer, value.height)
        name("url")
        nullableStringAdapter.toJson(writer, value.url)
        name("width")
        intAdapter.toJson(writer, value.width)
        endObject()
    }
}
