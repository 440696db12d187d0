/*
 * Converts Wig to and from a JSON object with Moshi, the same way the WigInfo adapter does. Names
 * are matched by index, unknown ones are skipped and absent ones stay null. The info list is read
 * by a List-of-WigInfo adapter obtained from Moshi, which parses each element.
 */
package com.quadarix.bobblesdk.content_core.model.wig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WigJsonAdapter(moshi: Moshi) : JsonAdapter<Wig>() {
    /**
     * Indexes 0 to 4 follow this order and select the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gender", "id", "info",
            "name", "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "gender")
    /**
     * The boxed Int type lets id stay null, which Wig relies on to skip its cache key.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableListOfWigInfoAdapter: JsonAdapter<List<WigInfo>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WigInfo::class.java), emptySet(), "info")

    override fun toString(): String {
        return StringBuilder(25).append("GeneratedJsonAdapter(").append("Wig").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): Wig {
        reader.beginObject()
        var gender: String? = null
        var id: Int? = null
        var info: List<WigInfo>? = null
        var name: String? = null
        var type: String? = null
        while (reader.hasNext()) {
            // A name outside the options yields -1 and is dropped along with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> gender = nullableStringAdapter.fromJson(reader)
                1 -> id = nullableIntAdapter.fromJson(reader)
                2 -> info = nullableListOfWigInfoAdapter.fromJson(reader)
                3 -> name = nullableStringAdapter.fromJson(reader)
                4 -> type = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Fields not present in the JSON remain null, so a Wig may have no id.
        return Wig(
                gender = gender,
                id = id,
                info = info,
                name = name,
                type = type
        )
    }

    override fun toJson(writer: JsonWriter, value_: Wig?) {
        // Null input throws instead of writing null; wrapping this adapter with nullSafe allows
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value_.gender)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("info")
        nullableListOfWigInfoAdapter.toJson(writer, value_.info)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
