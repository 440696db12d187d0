/*
 * Converts ApiContentCategoryList to and from JSON with Moshi, reading only the categories key and
 * handing each element to the ApiContentCategory adapter obtained for List<ApiContentCategory>.
 * Unknown keys are skipped, and a missing or null categories field raises a Moshi
 * JsonDataException.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ApiContentCategoryListJsonAdapter(moshi: Moshi): JsonAdapter<ApiContentCategoryList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("categories")

    private val listOfApiContentCategoryAdapter: JsonAdapter<List<ApiContentCategory>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiContentCategory::class.java), emptySet(), "categories")

    public override fun toString(): String {
        return StringBuilder(44).append("GeneratedJsonAdapter(").append("ApiContentCategoryList").append(')').
                toString()
    }

    override fun fromJson(reader: JsonReader): ApiContentCategoryList {
        reader.beginObject()
        var categories: List<ApiContentCategory>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null is rejected here; an empty array passes the adapter but fails in the
                // model's init.
                0 -> categories = listOfApiContentCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories", "categories",
                        reader)
            }
        }
        reader.endObject()
        // Constructing the model runs its emptiness check, so {"categories": []} throws a plain
        // Exception rather than a Moshi error.
        return ApiContentCategoryList(categories ?: throw Util.missingProperty("categories", "categories", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ApiContentCategoryList?) {
        // Null cannot be written directly; callers wrap the adapter with nullSafe() for nullable
        // values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        listOfApiContentCategoryAdapter.toJson(writer, value_.categories)
        writer.endObject()
    }
}
