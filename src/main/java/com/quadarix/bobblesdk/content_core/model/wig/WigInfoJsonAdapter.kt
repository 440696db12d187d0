/*
 * Reads and writes WigInfo as a JSON object through Moshi. fromJson matches each name against a
 * fixed option list, hands each value to the nested adapter for its type, and builds WigInfo once
 * the object ends. toJson writes the seven fields back in the same order. Keys missing from the
 * input leave their fields null. Nested values go through adapters taken from the Moshi instance
 * when the adapter is constructed.
 */
package com.quadarix.bobblesdk.content_core.model.wig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.model.commondata.Accessories
import com.quadarix.bobblesdk.content_core.model.commondata.Anchors

class WigInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WigInfo>() {
    /**
     * Option indexes 0 to 6 follow this order and must match the branches in fromJson; reordering
     * the names without the branches would fill the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accessories", "anchors",
            "filename", "type", "url", "overrideAlpha", "assetPath")

    private val nullableAccessoriesAdapter: JsonAdapter<Accessories?> =
            moshi.adapter(Accessories::class.java, emptySet(), "accessories")
    private val nullableAnchorsAdapter: JsonAdapter<Anchors?> =
            moshi.adapter(Anchors::class.java, emptySet(), "anchors")
    /**
     * One string adapter serves filename, type, url and assetPath.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "filename")
    /**
     * Uses the boxed Boolean type so the field can hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "overrideAlpha")

    override fun toString(): String {
        return StringBuilder(29).append("GeneratedJsonAdapter(").append("WigInfo").append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): WigInfo {
        reader.beginObject()
        var accessories: Accessories? = null
        var anchors: Anchors? = null
        var filename: String? = null
        var type: String? = null
        var url: String? = null
        var overrideAlpha: Boolean? = null
        var assetPath: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, skipping both name and value keeps the reader in step
                    // with the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> accessories = nullableAccessoriesAdapter.fromJson(reader)
                1 -> anchors = nullableAnchorsAdapter.fromJson(reader)
                2 -> filename = nullableStringAdapter.fromJson(reader)
                3 -> type = nullableStringAdapter.fromJson(reader)
                4 -> url = nullableStringAdapter.fromJson(reader)
                5 -> overrideAlpha = nullableBooleanAdapter.fromJson(reader)
                6 -> assetPath = nullableStringAdapter.fromJson(reader)
                else -> Unit
            }
        }
        reader.endObject()
        // Keys absent from the JSON stay null here, and a repeated key keeps its last value
        // because each branch overwrites.
        return WigInfo(
                accessories = accessories,
                anchors = anchors,
                filename = filename,
                type = type,
                url = url,
                overrideAlpha = overrideAlpha,
                assetPath = assetPath
        )
    }

    override fun toJson(writer: JsonWriter, value_: WigInfo?) {
        // A null WigInfo throws rather than being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each of the seven names is written in option order, and null values are passed to the
        // nested adapters as they are.
        writer.beginObject()
        writer.name("accessories")
        nullableAccessoriesAdapter.toJson(writer, value_.accessories)
        writer.name("anchors")
        nullableAnchorsAdapter.toJson(writer, value_.anchors)
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value_.filename)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("overrideAlpha")
        nullableBooleanAdapter.toJson(writer, value_.overrideAlpha)
        writer.name("assetPath")
        nullableStringAdapter.toJson(writer, value_.assetPath)
        writer.endObject()
    }
}
