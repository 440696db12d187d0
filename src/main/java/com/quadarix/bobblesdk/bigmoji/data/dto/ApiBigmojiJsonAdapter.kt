/*
 * Reads and writes ApiBigmoji with Moshi, handing each of its three fields to a child adapter
 * built once in the constructor. fromJson records in a bitmask which names appeared. If all three
 * appeared, it calls the primary constructor. Otherwise it reflectively calls the defaults
 * constructor, cached in constructorRef, so that Kotlin's declared defaults fill the missing
 * fields. toJson writes the three names in declaration order.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ApiBigmojiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiBigmoji>() {

    private val options: JsonReader.Options = JsonReader.Options
        .of("sounds", "emojis", "nextToken")

    private val listOfApiSoundAdapter: JsonAdapter<List<ApiSound>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiSound::class.java), emptySet(), "sounds")

    private val listOfApiEmojiAdapter: JsonAdapter<List<ApiEmoji>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ApiEmoji::class.java),
            emptySet(),
            "emojis"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nextToken")

    @Volatile
    private var constructorRef: Constructor<ApiBigmoji>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ApiBigmoji").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiBigmoji {
        var sounds: List<ApiSound>? = null
        var emojis: List<ApiEmoji>? = null
        var nextToken: String? = null

        // Each cleared bit marks a property that was present in the JSON
        var bits = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns the index of a name in options, or -1 for unknown names, whose
            // values are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null is rejected for both lists, whereas nextToken accepts
                    // null.
                    sounds = listOfApiSoundAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sounds", "sounds", reader)
                    // Clearing bit 0 marks sounds as present, so that the defaults constructor
                    // keeps the parsed list.
                    bits = bits and 1.inv()
                }

                1 -> {
                    emojis = listOfApiEmojiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emojis", "emojis", reader)
                    bits = bits and 2.inv()
                }

                2 -> {
                    nextToken = nullableStringAdapter.fromJson(reader)
                    bits = bits and 4.inv()
                }
            }
        }
        reader.endObject()

        // -1 with bits 0, 1 and 2 cleared is -8 (binary ...11111000), so this holds only when all
        // three names appeared.
        if (bits == -8) {
            return ApiBigmoji(
                sounds as List<ApiSound>,
                emojis as List<ApiEmoji>,
                nextToken
            )
        }

        // The constructor is looked up once and then reused; the field is volatile so other
        // threads see the cached value.
        val constructor = constructorRef
            ?: ApiBigmoji::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }

        // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER slot, and set bits pick the
        // defaults. For example, JSON with only "sounds" leaves bits = -2, so emojis gets
        // emptyList() and nextToken gets null.
        return constructor.newInstance(
            sounds,
            emojis,
            nextToken,
            bits,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiBigmoji?) {
        value
            ?: throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )

        writer.beginObject()

        writer.name("sounds")
        listOfApiSoundAdapter.toJson(writer, value.sounds)

        writer.name("emojis")
        listOfApiEmojiAdapter.toJson(writer, value.emojis)

        writer.name("nextToken")
        nullableStringAdapter.toJson(writer, value.nextToken)

        writer.endObject()
    }
}
