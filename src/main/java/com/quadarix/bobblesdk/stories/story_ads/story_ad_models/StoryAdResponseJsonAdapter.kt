/*
 * Turns a JSON object with the keys stories, characters, expressions, wigs and accessories into a
 * StoryAdResponse, and writes one back out, handing each list to a Moshi adapter that is built
 * once in the constructor. While reading, it records in a bit mask which of the five keys
 * appeared. If all five did, it calls the primary constructor; otherwise it finds a defaults
 * constructor by reflection and passes it the mask. The options table, the when branches, the mask
 * bits and the constructor arguments all use the same order, so adding or moving a property means
 * changing every one of them.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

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
import java.lang.reflect.Constructor

class StoryAdResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StoryAdResponse>() {
    /**
     * A name's position in this list is the index selectName returns, so "stories" maps to branch
     * 0 and mask bit 1, and so on up to "accessories" at branch 4 and bit 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stories", "characters", "expressions", "wigs", "accessories"
    )

    /**
     * Each list adapter is resolved from Moshi once, here, and reused by every fromJson and toJson
     * call; the last argument names the property it serves.
     */
    private val listOfStoryAdItemAdapter: JsonAdapter<List<StoryAdItem>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                StoryAdItem::class.java
            ), emptySet(), "stories"
        )

    private val listOfApiMascotHeadStoryAdapter: JsonAdapter<List<ApiMascotHeadStory>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiMascotHeadStory::class.java
            ), emptySet(), "characters"
        )

    private val listOfExpressionAdapter: JsonAdapter<List<Expression>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Expression::class.java
            ), emptySet(), "expressions"
        )

    private val listOfWigAdapter: JsonAdapter<List<Wig>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Wig::class.java
            ), emptySet(), "wigs"
        )

    private val listOfAccessoryAdapter: JsonAdapter<List<Accessory>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Accessory::class.java
            ), emptySet(), "accessories"
        )

    /**
     * Filled on the first read that lacks a key and reused after that; two threads racing here may
     * each look the constructor up, but both store the same one.
     */
    @Volatile
    private var constructorRef: Constructor<StoryAdResponse>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("StoryAdResponse").append(')')
    }

    /**
     * A key that is present with an explicit null value throws instead of falling back to a
     * default, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): StoryAdResponse {
        reader.beginObject()
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        var stories: List<StoryAdItem>? = null
        var characters: List<ApiMascotHeadStory>? = null
        var expressions: List<Expression>? = null
        var wigs: List<Wig>? = null
        var accessories: List<Accessory>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    stories = listOfStoryAdItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "stories",
                        "stories",
                        reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    characters = listOfApiMascotHeadStoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "characters",
                        "characters",
                        reader
                    )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    expressions = listOfExpressionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "expressions",
                        "expressions",
                        reader
                    )
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    wigs = listOfWigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "wigs",
                        "wigs",
                        reader
                    )
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    accessories = listOfAccessoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "accessories",
                        "accessories",
                        reader
                    )
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the unmatched key and skipValue drops its whole value, nested
                    // arrays or objects included, so unknown keys do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with its low five bits cleared, so every key was read and every variable holds
        // a non-null list, which is what lets the casts below succeed.
        if (mask0 == -32) {
            return StoryAdResponse(
                stories as List<StoryAdItem>,
                characters as List<ApiMascotHeadStory>,
                expressions as List<Expression>,
                wigs as List<Wig>,
                accessories as List<Accessory>
            )
        }
        // Some properties are missing: use the synthetic constructor that fills in defaults.
        val localConstructor: Constructor<StoryAdResponse> = this.constructorRef
            ?: StoryAdResponse::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask tells the constructor which arguments to replace with defaults. For example, if
        // only "wigs" was absent, bits 1, 2, 4 and 0x10 were cleared, leaving -24, whose remaining
        // bit 8 marks wigs, passed here as null. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            stories,
            characters,
            expressions,
            wigs,
            accessories,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, response: StoryAdResponse?) {
        if (response == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every key is written even when its list is empty, so the output always carries all five
        // names in the options order.
        writer.beginObject()
        writer.name("stories")
        listOfStoryAdItemAdapter.toJson(writer, response.stories)
        writer.name("characters")
        listOfApiMascotHeadStoryAdapter.toJson(writer, response.characters)
        writer.name("expressions")
        listOfExpressionAdapter.toJson(writer, response.expressions)
        writer.name("wigs")
        listOfWigAdapter.toJson(writer, response.wigs)
        writer.name("accessories")
        listOfAccessoryAdapter.toJson(writer, response.accessories)
        writer.endObject()
    }

}
