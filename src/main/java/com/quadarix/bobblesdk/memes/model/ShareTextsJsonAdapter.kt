/*
 * Reads and writes ShareTexts as a JSON object with a single required text string, skipping any
 * other keys. It has no defaulted fields, so it builds the object with a direct constructor call
 * and needs no mask or reflection.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ShareTextsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareTexts>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * 32 is the exact length of the result: 21 characters for the prefix, 10 for ShareTexts and 1
     * for the parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ShareTexts").append(')') }

    override fun fromJson(reader: JsonReader): ShareTexts {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here, while a missing key throws only after the
                // loop. A repeated key keeps the last value.
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
            }
        }
        reader.endObject()
        return ShareTexts(
                text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ShareTexts?): Unit = writer.run {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("text")
        stringAdapter.toJson(writer, value.text)
        endObject()
    }
}
