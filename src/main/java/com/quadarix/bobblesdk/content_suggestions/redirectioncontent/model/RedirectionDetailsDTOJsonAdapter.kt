/*
 * Converts RedirectionDetailsDTO to and from a JSON object through Moshi. The constructor fetches
 * one delegate adapter per property. fromJson streams the keys through those delegates and then
 * checks the required fields, while toJson writes all four properties in a fixed order. Only
 * deeplink uses the Deeplink-qualified adapter, so how it converts depends on what the Moshi
 * instance registers for that qualifier.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.Deeplink

class RedirectionDetailsDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RedirectionDetailsDTO>() {
    /**
     * This order fixes the indices 0 to 3 that selectName returns and that the when branches below
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "deeplink",
        "aspectRatio", "previewURL")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "text")

    /**
     * Because this is requested with a Deeplink qualifier, Moshi resolves the adapter registered
     * for that annotation; if there is none, the lookup throws when this adapter is built.
     */
    private val stringAtDeeplinkAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        setOf(Deeplink("default")), "deeplink")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
        emptySet(), "aspectRatio")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "previewURL")

    override fun toString(): String {
        val sb = StringBuilder(43).append("GeneratedJsonAdapter(").append("RedirectionDetailsDTO").append(')');
        val string = sb.toString();
        return string;
    }

    override fun fromJson(reader: JsonReader): RedirectionDetailsDTO {
        // Each local stays null until its key is seen, and a repeated key overwrites the earlier
        // value.
        var text: String? = null
        var deeplink: String? = null
        var aspectRatio: Float? = null
        var previewURL: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    text = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here, which is a different
                    // error from a missing key after the loop.
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                1 -> {
                    deeplink = this.stringAtDeeplinkAdapter.fromJson(reader)
                    if (deeplink == null) {
                        throw Util.unexpectedNull("deeplink", "deeplink", reader)
                    }
                }
                2 -> {
                    aspectRatio = this.floatAdapter.fromJson(reader)
                    if (aspectRatio == null) {
                        throw Util.unexpectedNull("aspectRatio", "aspectRatio", reader)
                    }
                }
                3 -> {
                    // There is no null check, so a null previewURL and an absent one both end as
                    // null.
                    previewURL = this.nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Keys outside the options, such as an extra "id", are skipped together with
                    // their value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required keys are checked in the order text, deeplink, aspectRatio, so only the first
        // missing one is reported.
        if (text == null) {
            throw Util.missingProperty("text", "text", reader)
        }
        if (deeplink == null) {
            throw Util.missingProperty("deeplink", "deeplink", reader)
        }
        if (aspectRatio == null) {
            throw Util.missingProperty("aspectRatio", "aspectRatio", reader)
        }

        return RedirectionDetailsDTO(
            text = text,
            deeplink = deeplink,
            aspectRatio = aspectRatio,
            previewURL = previewURL
        )
    }

    override fun toJson(writer: JsonWriter, dto: RedirectionDetailsDTO?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("text")
        this.stringAdapter.toJson(writer, dto.text)
        writer.name("deeplink")
        this.stringAtDeeplinkAdapter.toJson(writer, dto.deeplink)
        writer.name("aspectRatio")
        this.floatAdapter.toJson(writer, dto.aspectRatio)
        // When previewURL is null and the writer does not serialize nulls, Moshi drops this name
        // together with its value.
        writer.name("previewURL")
        this.nullableStringAdapter.toJson(writer, dto.previewURL)
        writer.endObject()
    }
}
