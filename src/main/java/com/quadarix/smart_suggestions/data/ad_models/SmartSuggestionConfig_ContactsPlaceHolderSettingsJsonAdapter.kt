/*
 * Converts SmartSuggestionConfig.ContactsPlaceHolderSettings to and from a JSON object with two
 * required string fields, "imageURL" and "text". Both fields share one String adapter. fromJson
 * collects them in any order, skipping unknown names, and only then builds the settings. toJson
 * always writes imageURL before text.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SmartSuggestionConfig_ContactsPlaceHolderSettingsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SmartSuggestionConfig.ContactsPlaceHolderSettings>() {

    private val options: JsonReader.Options = JsonReader.Options.of("imageURL", "text")

    /**
     * This adapter is looked up under the "imageURL" name but is also used for "text", since both
     * are plain non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "imageURL")

    override fun fromJson(reader: JsonReader): SmartSuggestionConfig.ContactsPlaceHolderSettings {
        var imageURL: String? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "imageURL" and index 1 is "text", in the order given to Options.of.
            // Reordering that list without changing these branches would swap the fields.
            when (reader.selectName(options)) {
                0 -> {
                    imageURL = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("imageURL", "imageURL", reader)
                }
                1 -> {
                    text = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("text", "text", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are evaluated in order, so when both fields are missing the error names
        // imageURL.
        return SmartSuggestionConfig.ContactsPlaceHolderSettings(
            imageURL = imageURL ?: throw Util.missingProperty("imageURL", "imageURL", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        settings: SmartSuggestionConfig.ContactsPlaceHolderSettings?,
    ) {
        if (settings == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imageURL")
        stringAdapter.toJson(writer, settings.imageURL)
        writer.name("text")
        stringAdapter.toJson(writer, settings.text)
        writer.endObject()
    }

    /**
     * The capacity of 71 is the length of the full result string.
     */
    override fun toString(): String = buildString(71) {
        append("GeneratedJsonAdapter(")
            .append("SmartSuggestionConfig.ContactsPlaceHolderSettings").append(')')
    }
}
