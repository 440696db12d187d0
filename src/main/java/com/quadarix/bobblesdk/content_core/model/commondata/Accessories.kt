package com.quadarix.bobblesdk.content_core.model.commondata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Head add-on data that only the native head processor reads: the JSON value is kept as it came
 * ([json]) and written back unchanged.
 */
@JsonClass(generateAdapter = true, generator = "custom")
class Accessories(val json: Any?)

@JsonClass(generateAdapter = true, generator = "custom")
class Anchors(val json: Any?)

/** Reads and writes a JSON value kept whole inside [wrap]'s class. */
open class JsonValueAdapter<T : Any>(private val wrap: (Any?) -> T, private val unwrap: (T) -> Any?) : JsonAdapter<T>() {
    override fun fromJson(reader: JsonReader): T = wrap(reader.readJsonValue())

    override fun toJson(writer: JsonWriter, value: T?) {
        writer.jsonValue(value?.let(unwrap))
    }
}

class AccessoriesJsonAdapter : JsonValueAdapter<Accessories>(::Accessories, Accessories::json)

class AnchorsJsonAdapter : JsonValueAdapter<Anchors>(::Anchors, Anchors::json)
