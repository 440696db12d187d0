/*
 * Converts CategoryApiResponseDTO to and from JSON with Moshi, using one "categories" key whose
 * list is handled by a List<DrawerCategoryDTO> adapter. Reading walks the object's names, keeps
 * the categories list, skips every other name, then builds the DTO. Writing emits only that key.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class CategoryApiResponseDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<CategoryApiResponseDTO>() {
    /**
     * selectName returns 0 for "categories" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories")
    private val categoriesAdapter: JsonAdapter<List<DrawerCategoryDTO>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, DrawerCategoryDTO::class.java),
        emptySet<Annotation>(),
        "categories"
    )

    public override fun fromJson(reader: JsonReader): CategoryApiResponseDTO {
        var categories: List<DrawerCategoryDTO>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here at once. If the key appears twice, the later value
                // replaces the earlier one.
                0 -> categories = categoriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "categories", "categories", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key throws here. A present but empty list gets past this point and then fails
        // in the DTO's init check.
        return CategoryApiResponseDTO(
            categories = categories ?: throw Util.missingProperty("categories", "categories", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CategoryApiResponseDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        categoriesAdapter.toJson(writer, value_.categories)
        writer.endObject()
    }

    public override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CategoryApiResponseDTO").append(')')
    }
}
