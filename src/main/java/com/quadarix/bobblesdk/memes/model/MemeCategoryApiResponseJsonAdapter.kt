/*
 * Parses a JSON object with a required "categories" array into MemeCategoryApiResponse. Each
 * element goes to the adapter Moshi resolves for BobbleMemeCategory. Failures come in two kinds:
 * JSON errors from Util for a null or missing array, and the constructor's own Exception when the
 * array is empty. toJson writes the one-key object back.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class MemeCategoryApiResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MemeCategoryApiResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("categories")

    private val listOfBobbleMemeCategoryAdapter: JsonAdapter<List<BobbleMemeCategory>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                BobbleMemeCategory::class.java
            ), emptySet(), "categories"
        )

    override fun fromJson(reader: JsonReader): MemeCategoryApiResponse {
        var categories: List<BobbleMemeCategory>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A repeated "categories" key replaces the earlier list, so only the last one
                    // reaches the constructor.
                    categories = listOfBobbleMemeCategoryAdapter.fromJson(reader)
                    if (categories == null) {
                        throw Util.unexpectedNull("categories", "categories", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return if (categories == null) {
            throw Util.missingProperty("categories", "categories", reader)
        } else {
            // For {"categories":[]} parsing succeeds, but this constructor call throws from the
            // init check, so fromJson never returns an empty list.
            MemeCategoryApiResponse(categories)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MemeCategoryApiResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("categories")
            listOfBobbleMemeCategoryAdapter.toJson(writer, value_.categories)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 45 = 21 prefix + 23 for MemeCategoryApiResponse + 1 bracket.
        val stringBuilder = StringBuilder(45)
        stringBuilder.append("GeneratedJsonAdapter(").append("MemeCategoryApiResponse").append(')')
        return stringBuilder.toString()
    }
}
