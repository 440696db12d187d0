/*
 * Converts ApiSound to and from JSON objects with the keys "emojis", "enlargeAudioURL" and
 * "sendAudioURL", reading them in any order and skipping unknown keys. fromJson records each key
 * it reads in a bit mask. When all three keys appeared it calls the constructor directly;
 * otherwise it hands the mask to a cached reflective constructor. toJson writes all three keys in
 * a fixed order.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiSoundJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiSound>() {
    @Volatile
    private var constructorRef: Constructor<ApiSound>? = null

    /**
     * selectName returns a key's index in this list, so the order here fixes the case numbers in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("emojis", "enlargeAudioURL", "sendAudioURL")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "emojis")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "enlargeAudioURL")

    override fun toString(): String = "GeneratedJsonAdapter(ApiSound)"

    override fun fromJson(reader: JsonReader): ApiSound {
        var emojis: List<String>? = null
        var enlargeAudioURL: String? = null
        var sendAudioURL: String? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for "emojis" raises an error instead of being stored,
                    // because the list type is non-null.
                    emojis =
                        listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "emojis",
                            "emojis",
                            reader,
                        )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    enlargeAudioURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    sendAudioURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown keys give -1, and both the name and the value are skipped so the
                    // reader stops at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -8 is -1 with bits 0, 1 and 2 cleared, so all three keys were read; JSON without
        // "sendAudioURL" leaves the mask at -4 and takes the constructor path below.
        if (mask0 == -8) {
            return ApiSound(
                emojis as List<String>,
                enlargeAudioURL,
                sendAudioURL,
            )
        }
        // Missing properties fall back to their defaults via the synthetic constructor.
        val localConstructor: Constructor<ApiSound> =
            this.constructorRef ?: ApiSound::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter that only sets the synthetic constructor's
        // signature apart.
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
        value: ApiSound?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as options, and both URLs go through the nullable
        // string adapter.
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
