/*
 * Converts PackageFilters to and from a JSON object keyed blacklisted and whitelisted, using one
 * nullable list-of-string adapter for both. The class has no default values, so fromJson needs no
 * bit mask. A missing key leaves its local at null, and the constructor is called directly.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PackageFiltersJsonAdapter(moshi: Moshi) : JsonAdapter<PackageFilters>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "blacklisted",
        "whitelisted"
    )
    /**
     * The parameterized type List<String> makes Moshi supply a list adapter whose elements are
     * strings.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "blacklisted"
    )

    /**
     * Capacity 36 is the exact length: 21 for the prefix, 14 for PackageFilters and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PackageFilters").append(')')
    }

    override fun fromJson(reader: JsonReader): PackageFilters {
        reader.beginObject()
        var blacklisted: List<String>? = null
        var whitelisted: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> blacklisted = nullableListOfStringAdapter.fromJson(reader)
                1 -> whitelisted = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key and an explicit JSON null both end as null here.
        return PackageFilters(
            blacklisted = blacklisted,
            whitelisted = whitelisted
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PackageFilters?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("blacklisted")
        nullableListOfStringAdapter.toJson(writer, value_.blacklisted)
        writer.name("whitelisted")
        nullableListOfStringAdapter.toJson(writer, value_.whitelisted)
        writer.endObject()
    }
}
