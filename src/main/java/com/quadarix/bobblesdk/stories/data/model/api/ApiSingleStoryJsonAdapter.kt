/*
 * Converts ApiSingleStory to and from JSON with Moshi, using one delegate adapter per property
 * built when the adapter is constructed. fromJson collects the five keys in any order and skips
 * unknown names. It then calls the primary constructor directly, because the class declares no
 * default values. Only story is required; each of the four lists may be missing or null.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig

@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "RedundantNullableReturnType",
)
class ApiSingleStoryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSingleStory>() {
    /**
     * Positions in this list are the indices matched by the when branches in fromJson: story is 0
     * and wigs is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("story", "characters",
            "accessories", "expressions", "wigs")

    private val apiStoryAdapter: JsonAdapter<ApiStory> = moshi.adapter(ApiStory::class.java,
            emptySet(), "story")

    /**
     * Types.newParameterizedType builds the List<ApiMascotHeadStory> type, so Moshi supplies an
     * adapter for a list of that element type. The other three list adapters are built the same
     * way.
     */
    private val nullableListOfApiMascotHeadStoryAdapter:
            JsonAdapter<List<ApiMascotHeadStory>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiMascotHeadStory::class.java ),
            emptySet(), "characters")

    private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java ),
            emptySet(), "accessories")

    private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java ),
            emptySet(), "expressions")

    private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java ), emptySet(), "wigs")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ApiSingleStory").append(')') }

    override fun fromJson(reader: JsonReader): ApiSingleStory {
        var story: ApiStory? = null
        var characters: List<ApiMascotHeadStory>? = null
        var accessories: List<Accessory>? = null
        var expressions: List<Expression>? = null
        var wigs: List<Wig>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // story must be a non-null object. An explicit null throws here, while a
                    // missing key throws missingProperty after the loop.
                    story = apiStoryAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("story", "story", reader)
                }
                1 -> {
                    // The lists get no null check, so an explicit null and an absent key both
                    // leave the field null. If a key appears twice, the later value overwrites the
                    // earlier one.
                    characters = nullableListOfApiMascotHeadStoryAdapter.fromJson(reader)
                }
                2 -> {
                    accessories = nullableListOfAccessoryAdapter.fromJson(reader)
                }
                3 -> {
                    expressions = nullableListOfExpressionAdapter.fromJson(reader)
                }
                4 -> {
                    wigs = nullableListOfWigAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return ApiSingleStory(
                story = story ?: throw Util.missingProperty("story", "story", reader),
                characters = characters,
                accessories = accessories,
                expressions = expressions,
                wigs = wigs
        )
    }

    /**
     * Writes all five names in a fixed order. For null lists, whether the name and a null are
     * actually emitted depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ApiSingleStory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("story")
        apiStoryAdapter.toJson(writer, value_.story)
        writer.name("characters")
        nullableListOfApiMascotHeadStoryAdapter.toJson(writer, value_.characters)
        writer.name("accessories")
        nullableListOfAccessoryAdapter.toJson(writer, value_.accessories)
        writer.name("expressions")
        nullableListOfExpressionAdapter.toJson(writer, value_.expressions)
        writer.name("wigs")
        nullableListOfWigAdapter.toJson(writer, value_.wigs)
        writer.endObject()
     }
}
