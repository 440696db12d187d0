/*
 * Converts the Set model to and from a JSON object with the keys _comment, deviationData and
 * deviationType. The constructor gets a string adapter and a deviationData adapter from Moshi.
 * fromJson fills locals according to each key's index in the options table and then constructs
 * Set. toJson writes the three keys in a fixed order. All fields are optional.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SetJsonAdapter(moshi: Moshi): JsonAdapter<Set>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("_comment", "deviationData", "deviationType")

    /**
     * One string adapter handles both _comment and deviationType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "_comment"
    )

    private val nullableDeviationDataAdapter: JsonAdapter<DeviationData?> =
        moshi.adapter(
            DeviationData::class.java,
            emptySet(), "deviationData"
        )

    override fun toString(): String {
        // 25 = 21 characters of prefix + 3 for Set + 1 for the closing parenthesis.
        return StringBuilder(25).append("GeneratedJsonAdapter(")
            .append("Set").append(')').toString()
    }

    /**
     * The local variable is called comment, but it fills the _comment property. Missing keys stay
     * null, and repeated keys keep the last value.
     */
    override fun fromJson(reader: JsonReader): Set {
        var comment: String? = null
        var deviationData: DeviationData? = null
        var deviationType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> comment = nullableStringAdapter.fromJson(reader)
                1 -> deviationData = nullableDeviationDataAdapter.fromJson(reader)
                2 -> deviationType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are passed by name, so the order of the constructor parameters does not
        // matter here.
        return Set(
            _comment = comment,
            deviationData = deviationData,
            deviationType = deviationType
        )
    }

    override fun toJson(writer: JsonWriter, value: Set?) {
        // Null input is rejected; nullSafe() covers null values.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every key is written, even when its value is null.
        writer.beginObject()
        writer.name("_comment")
        nullableStringAdapter.toJson(writer, value._comment)
        writer.name("deviationData")
        nullableDeviationDataAdapter.toJson(writer, value.deviationData)
        writer.name("deviationType")
        nullableStringAdapter.toJson(writer, value.deviationType)
        writer.endObject()
    }
}
