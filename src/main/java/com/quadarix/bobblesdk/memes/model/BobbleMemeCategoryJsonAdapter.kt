/*
 * Maps a JSON object with string keys "id" and "name" to BobbleMemeCategory and back. fromJson
 * collects both fields in one pass in any key order and ignores other keys. It requires both
 * fields to be present and non-null. toJson always writes id before name.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BobbleMemeCategoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<BobbleMemeCategory>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    /**
     * One String adapter serves both id and name, since both are plain strings with an empty
     * annotation set.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): BobbleMemeCategory {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A present-but-null value fails here, separately from the missing-property
                    // error raised after the loop.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // A missing id is reported before a missing name, so an empty object {} fails naming id
        // even though name is absent too.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        } else {
            return if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            } else {
                BobbleMemeCategory(id, name)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: BobbleMemeCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value_.id)
            writer.name("name")
            stringAdapter.toJson(writer, value_.name)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 40 = 21 prefix characters + 18 for BobbleMemeCategory + 1 for the bracket.
        val stringBuilder = StringBuilder(40)
        stringBuilder.append("GeneratedJsonAdapter(").append("BobbleMemeCategory").append(')')
        return stringBuilder.toString()
    }
}
