/*
 * Converts ShareTexts, whose only property is the required string text, to and from a JSON object
 * with Moshi. Reading skips unknown keys, and writing emits only text.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class ShareTextsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareTexts>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "text")

    /**
     * 32 is exactly the length of GeneratedJsonAdapter(ShareTexts).
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ShareTexts").append(')') }

    /**
     * A missing text key, or one whose value is JSON null, throws JsonDataException, so an empty
     * object fails as well. If text appears more than once, the last value wins.
     */
    override fun fromJson(reader: JsonReader): ShareTexts {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ShareTexts(
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    /**
     * Rejects a null value with NullPointerException instead of writing JSON null. Wrap the
     * adapter with nullSafe() to allow null.
     */
    override fun toJson(writer: JsonWriter, value: ShareTexts?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}
