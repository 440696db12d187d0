/*
 * Reads and writes ApiContentCategory as JSON through Moshi, delegating ints, nullable strings and
 * the nested pagination object to adapters obtained once at construction. fromJson matches keys by
 * their position in options and skips unknown ones. It tracks in a bit mask whether
 * preferredCarouselId was seen, so an absent value can fall back to the class default through
 * Kotlin's synthetic default-argument constructor, which is looked up by reflection and cached.
 * toJson writes all five keys in a fixed order.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class ApiContentCategoryJsonAdapter(moshi: Moshi): JsonAdapter<ApiContentCategory>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "iconImageURL", "paginationDetails", "preferredCarouselId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val apiPaginationDetailsAdapter: JsonAdapter<ApiPaginationDetails> =
            moshi.adapter(ApiPaginationDetails::class.java, emptySet(), "paginationDetails")

    /**
     * Volatile so a constructor found on one thread is seen by others; concurrent first calls may
     * each look it up, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ApiContentCategory>? = null

    public override fun toString(): String {
        return StringBuilder(40).append("GeneratedJsonAdapter(").append("ApiContentCategory").append(')').
                toString()
    }

    override fun fromJson(reader: JsonReader): ApiContentCategory {
        // Placeholder only; when the key is absent, the mask routes construction to the class
        // default of -1 instead of this 0.
        var preferredCarouselId = 0
        reader.beginObject()
        // All bits set means every defaultable parameter still uses its default; bit 0x10 belongs
        // to preferredCarouselId, the fifth parameter.
        var mask0 = -1
        var id: Int? = null
        var name: String? = null
        var iconImageURL: String? = null
        var paginationDetails: ApiPaginationDetails? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here, while an absent key is rejected
                    // later by missingProperty.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> iconImageURL = nullableStringAdapter.fromJson(reader)
                3 -> paginationDetails = apiPaginationDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paginationDetails", "paginationDetails", reader)
                4 -> {
                    preferredCarouselId = intAdapter.fromJson(reader)?:throw Util.unexpectedNull("preferredCarouselId", "preferredCarouselId", reader)
                    // Clears bit 0x10 so the constructor uses the parsed value instead of the
                    // default.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // True only when preferredCarouselId was present, e.g. -1 with bit 0x10 cleared becomes
        // 0xffffffef, so the plain constructor suffices.
        if (mask0 == 0xffffffef.toInt()) {
            return ApiContentCategory(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    name = name,
                    iconImageURL = iconImageURL,
                    paginationDetails = paginationDetails ?: throw Util.missingProperty("paginationDetails", "paginationDetails",
            reader),
                    preferredCarouselId=preferredCarouselId
            )
        } else {
            // The signature is the five properties, then the Int mask and the marker; e.g. with no
            // preferredCarouselId the mask stays -1 and the class default of -1 is applied.
            val localConstructor: Constructor<ApiContentCategory> = this.constructorRef ?: ApiContentCategory::
            class.java.getDeclaredConstructor(Int::class.java, String::class.java, String::class.java,
            ApiPaginationDetails::class.java, Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), name, iconImageURL,
                    paginationDetails ?: throw Util.missingProperty("paginationDetails", "paginationDetails", reader),
                    preferredCarouselId,mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiContentCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("iconImageURL")
        nullableStringAdapter.toJson(writer, value_.iconImageURL)
        writer.name("paginationDetails")
        apiPaginationDetailsAdapter.toJson(writer, value_.paginationDetails)
        writer.name("preferredCarouselId")
        intAdapter.toJson(writer, value_.preferredCarouselId)
        writer.endObject()
    }
}
