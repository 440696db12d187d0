/*
 * Converts a MovieGifResponse to and from JSON with Moshi. The "gifs" list and the "offset" string
 * are each handled by an adapter that Moshi supplies when this adapter is built. fromJson accepts
 * the keys in any order and holds each value in a nullable local. It builds the response only
 * after the object closes, and throws if either field is absent or null. toJson writes both keys
 * in a fixed order.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Movie gif response json adapter
 * Adapter used to serialized/deserialize the [MovieGifResponse]
 */
class MovieGifResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MovieGifResponse>() {

    /**
     * Options
     * Json keys. These json keys would be used for the serialized/deserialize
     */
    private val options = JsonReader.Options.of("gifs", "offset")
    /**
     * The parameterized List type makes Moshi supply an adapter for the MovieGifContentData
     * elements.
     */
    private val listOfMovieGifContentDataAdapter: JsonAdapter<List<MovieGifContentData>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MovieGifContentData::class.java),
            emptySet(), "gifs"
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "offset")

    /**
     * To string
     * Describes this generated adapter
     */
    override fun toString(): String =
        "GeneratedJsonAdapter(${MovieGifResponse::class.java.simpleName})"

    /**
     * From json
     * Deserialize the json and returns a [MovieGifResponse] object
     */
    override fun fromJson(reader: JsonReader): MovieGifResponse {
        var gifs: List<MovieGifContentData>? = null
        var offset: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName gives 0 for "gifs", 1 for "offset" and -1 for any other key, so
            // {"gifs":[],"extra":1,"offset":"10"} takes the branches 0, -1 and 1.
            when (reader.selectName(options)) {
                0 -> gifs = listOfMovieGifContentDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "gifs", "gifs", reader
                )
                1 -> offset = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "offset",
                    "offset",
                    reader
                )
                -1 -> {
                    // Both the name and the value of an unknown key must be consumed so that the
                    // next hasNext and selectName start at the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A key that never appeared is still null and throws missingProperty here. An explicit
        // JSON null has already thrown unexpectedNull inside the loop.
        return MovieGifResponse(
            gifs ?: throw Util.missingProperty("gifs", "gifs", reader),
            offset ?: throw Util.missingProperty("offset", "offset", reader)
        )
    }

    /**
     * To json
     * Serialize the [MovieGifResponse] to json
     */
    override fun toJson(writer: JsonWriter, value: MovieGifResponse?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // The keys are always written as "gifs" then "offset", whatever order they were read in.
        writer.name("gifs")
        listOfMovieGifContentDataAdapter.toJson(writer, value.gifs)
        writer.name("offset")
        stringAdapter.toJson(writer, value.offset)
        writer.endObject()
    }
}
