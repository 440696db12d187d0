/*
 * Moshi adapter that reads and writes WebSearchSettings as a JSON object with two required keys,
 * "providerSettings" and "recentSettings", each passed to the adapter Moshi supplies for its type.
 * Reading walks the object once and matches names against a prebuilt options table. It skips
 * unknown keys and fails if either key is missing or holds null. Writing emits both keys in a
 * fixed order and rejects a null value.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebSearchSettingsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WebSearchSettings>() {

    /**
     * The position of each name here gives the 0 and 1 cases in fromJson, so reordering the names
     * would swap which field gets which value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "providerSettings",
        "recentSettings",
    )

    private val providerSettingsAdapter: JsonAdapter<ProviderSettings> =
        moshi.adapter(ProviderSettings::class.java, emptySet(), "providerSettings")

    private val recentSettingsAdapter: JsonAdapter<RecentSettings> =
        moshi.adapter(RecentSettings::class.java, emptySet(), "recentSettings")

    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("WebSearchSettings").append(')')
        }

    override fun fromJson(reader: JsonReader): WebSearchSettings {
        var providerSettings: ProviderSettings? = null
        var recentSettings: RecentSettings? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 for any other
            // name.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped to keep the reader positioned at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for this key fails here, while a missing key fails only
                // after the loop.
                0 -> providerSettings = providerSettingsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("providerSettings", "providerSettings", reader)

                1 -> recentSettings = recentSettingsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("recentSettings", "recentSettings", reader)
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null, which is reported as a missing
        // property.
        return WebSearchSettings(
            providerSettings = providerSettings ?: throw Util.missingProperty("providerSettings", "providerSettings", reader),
            recentSettings = recentSettings ?: throw Util.missingProperty("recentSettings", "recentSettings", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebSearchSettings?) {
        // Callers that need to write null must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("providerSettings")
        providerSettingsAdapter.toJson(writer, value_.providerSettings)
        writer.name("recentSettings")
        recentSettingsAdapter.toJson(writer, value_.recentSettings)
        writer.endObject()
    }
}
