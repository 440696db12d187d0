/*
 * Converts PlacementItem to and from a JSON object keyed "packages" and "adsSettings", skipping
 * other keys. fromJson tracks which keys it has seen in a mask. It builds directly when both keys
 * appear, and otherwise goes through a cached reflective defaults constructor, so absent keys
 * become an empty map or a null config.
 */
package com.quadarix.smart_suggestions.initializations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import java.lang.reflect.Constructor

/**
 * [PlacementItem]
 */
public class PlacementItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlacementItem>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("packages",
            "adsSettings")

    /**
     * Built from a parameterized MutableMap<String, String> type, so Moshi reads the packages
     * object with string keys and string values.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, String::class.java), emptySet(), "packageLists")

    private val nullableSmartSuggestionConfigAdapter: JsonAdapter<SmartSuggestionConfig?> =
        moshi.adapter(SmartSuggestionConfig::class.java, emptySet(), "smartSuggestionConfig")

    @Volatile
    private var constructorRef: Constructor<PlacementItem>? = null

    override fun toString(): String = buildString(capacity = 35) {
        append("GeneratedJsonAdapter(").append("PlacementItem").append(')') }

    override fun fromJson(reader: JsonReader): PlacementItem {
        var result0_: Map<String, String>? = null
        var result1_: SmartSuggestionConfig? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext())
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for packages throws, while a missing packages key falls back to
                    // an empty map.
                    result0_ = mapOfStringStringAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("packageLists", "packages", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // adsSettings may be null, and reading it, even as null, still clears bit 1.
                    result1_ = nullableSmartSuggestionConfigAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        reader.endObject()
        // For example, JSON with only "adsSettings":null gives mask 0xfffffffd (-3). The defaults
        // constructor then supplies an empty packages map and keeps the explicit null config.
        return if (mask == 0xfffffffc.toInt()) {
            PlacementItem(
                packageLists = result0_!!,
                smartSuggestionConfig = result1_
            )
        } else {
            val localConstructor: Constructor<PlacementItem> = this.constructorRef ?:
                PlacementItem::class.java.getDeclaredConstructor(
                    Map::class.java, SmartSuggestionConfig::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it }
                // Arguments are the values, the mask of parameters to default, and a null marker,
                // matching Kotlin's defaults constructor.
                localConstructor.newInstance(
                    result0_,
                    result1_,
                    mask,
                    null
                )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PlacementItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("packages")
        mapOfStringStringAdapter.toJson(writer, value_.packageLists)
        writer.name("adsSettings")
        // A null config is handed to the nullable adapter rather than rejected.
        nullableSmartSuggestionConfigAdapter.toJson(writer, value_.smartSuggestionConfig)
        writer.endObject()
    }
}
