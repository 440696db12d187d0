/*
 * Converts ApiSoundOld to and from JSON objects with the same three keys, reading them in any
 * order and skipping unknown ones. Only "emojis" is tracked in a bit mask, because it is the only
 * parameter with a default; the URLs simply stay null when absent. When "emojis" was missing, the
 * object is built through a cached reflective constructor, which applies the empty-list default.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiSoundOldJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiSoundOld>() {
    @Volatile
    private var constructorRef: Constructor<ApiSoundOld>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("emojis", "enlargeAudioURL", "sendAudioURL")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "emojis",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "enlargeAudioURL",
        )

    override fun toString(): String = "GeneratedJsonAdapter(ApiSoundOld)"

    override fun fromJson(reader: JsonReader): ApiSoundOld {
        var emojis: List<String>? = null
        var enlargeAudioURL: String? = null
        var sendAudioURL: String? = null
        // Bit 0 is cleared once "emojis" was read; it is the only property with a default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "emojis" throws rather than falling back to the empty-list
                    // default; only an absent key gets the default.
                    emojis =
                        listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "emojis",
                            "emojis",
                            reader,
                        )
                    mask0 = mask0 and 1.inv()
                }
                // Absent or null URL keys leave these values null and do not touch the mask.
                1 -> enlargeAudioURL = nullableStringAdapter.fromJson(reader)
                2 -> sendAudioURL = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 is -1 with only bit 0 cleared, meaning "emojis" was read; {"enlargeAudioURL":"a"}
        // keeps the mask at -1, so it goes to the constructor below and gets an empty emojis list.
        if (mask0 == -2) {
            return ApiSoundOld(
                emojis = emojis as List<String>,
                enlargeAudioURL = enlargeAudioURL,
                sendAudioURL = sendAudioURL,
            )
        }
        // A missing "emojis" falls back to its default via the synthetic constructor.
        val localConstructor: Constructor<ApiSoundOld> =
            this.constructorRef ?: ApiSoundOld::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The mask tells the synthetic constructor which parameters to default; the trailing null
        // fills its marker parameter.
        return localConstructor.newInstance(
            emojis,
            enlargeAudioURL,
            sendAudioURL,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ApiSoundOld?,
    ) {
        if (value == null) {
            throw java.lang.NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        // Every key is written in a fixed order, so an empty emojis list comes out as [] rather
        // than being left out.
        writer.beginObject()
        writer.name("emojis")
        listOfStringAdapter.toJson(writer, value.emojis)
        writer.name("enlargeAudioURL")
        nullableStringAdapter.toJson(writer, value.enlargeAudioURL)
        writer.name("sendAudioURL")
        nullableStringAdapter.toJson(writer, value.sendAudioURL)
        writer.endObject()
    }
}
