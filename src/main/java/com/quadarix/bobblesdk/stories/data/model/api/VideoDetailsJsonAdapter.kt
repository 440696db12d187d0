/*
 * Converts VideoDetails to and from a JSON object with "duration" and "audioSnippetURL" keys. The
 * duration is optional and may be absent or null. The audioSnippetURL is required: reading fails
 * at once if its key holds a null, and fails again after the object ends if the key never
 * appeared. Unknown keys are skipped, and a repeated key keeps its last value.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VideoDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<VideoDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of("duration", "audioSnippetURL")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "duration")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "audioSnippetURL")

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("VideoDetails").append(')') }

    override fun fromJson(reader: JsonReader): VideoDetails {
        var duration: Int? = null
        // This is held as nullable while reading so that a missing key can be detected and
        // reported after the loop.
        var audioSnippetURL: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> duration = nullableIntAdapter.fromJson(reader)
                // An explicit JSON null is caught here, naming the field, instead of reaching the
                // non-null constructor parameter.
                1 -> audioSnippetURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "audioSnippetURL", "audioSnippetURL", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VideoDetails(
            duration = duration,
            audioSnippetURL = audioSnippetURL ?: throw Util.missingProperty("audioSnippetURL",
                "audioSnippetURL", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VideoDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("audioSnippetURL")
        stringAdapter.toJson(writer, value_.audioSnippetURL)
        writer.endObject()
    }
}
