package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Movie gif category response json adapter
 * Adapter used to serialized/deserialize the [MovieGifCategoryResponse]
 */
class MovieGifCategoryResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MovieGifCategoryResponse>() {

    /**
     * Options
     * Json keys. These json keys would be used for the serialized/deserialize
     */
    private val options = JsonReader.Options.of("categories")
    /**
     * Built as a parameterized List<Category> type, since List::class.java alone carries no
     * element type. "categories" names the field in error messages.
     */
    private val listOfCategoryAdapter: JsonAdapter<List<Category>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(), "categories")

    /**
     * To string
     * Describes this generated adapter
     */
    override fun toString(): String =
        "GeneratedJsonAdapter(${MovieGifCategoryResponse::class.java.simpleName})"

    /**
     * From json
     * Deserialize the json and returns a [MovieGifCategoryResponse] object
     */
    override fun fromJson(reader: JsonReader): MovieGifCategoryResponse {
        var categories: List<Category>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is "categories", the only known key. An explicit null fails here, while
                // an empty array gives an empty list.
                0 -> categories = listOfCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "categories",
                    "categories",
                    reader
                )
                -1 -> {
                    // Any other key is skipped whole, along with any nested objects or arrays
                    // under it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // An absent "categories" key fails here, after the object has been fully consumed.
        return MovieGifCategoryResponse(
            categories
                ?: throw Util.missingProperty("categories", "categories", reader)
        )
    }

    /**
     * To json
     * Serialize the [MovieGifCategoryResponse] to json
     */
    override fun toJson(writer: JsonWriter, value: MovieGifCategoryResponse?) {
        // Null is rejected here, so callers that need null output must wrap this adapter with
        // nullSafe().
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("categories")
        listOfCategoryAdapter.toJson(writer, value.categories)
        writer.endObject()
    }
}
