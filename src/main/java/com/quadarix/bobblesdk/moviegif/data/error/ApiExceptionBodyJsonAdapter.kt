/*
 * Parses and writes ApiExceptionBody with Moshi, translating between the JSON key errorDescription
 * and the Kotlin property errorMessage. fromJson reads keys in any order, skips unknown ones and
 * requires both fields. A JSON null fails as soon as it is read, and a missing key fails after the
 * object ends. toJson writes errorCode first, then errorDescription.
 */
package com.quadarix.bobblesdk.moviegif.data.error

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "NestedLambdaShadowedImplicitParameter")
class ApiExceptionBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiExceptionBody>() {
    /**
     * Index 0 is errorCode and index 1 is errorDescription, matching the branches in fromJson;
     * these strings must be the JSON names, not the Kotlin ones.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errorCode",
            "errorDescription")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "errorCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "errorMessage")

    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ApiExceptionBody").append(')')
    }

    public override fun fromJson(reader: JsonReader): ApiExceptionBody {
        var errorCode: Int? = null
        var errorMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    errorCode = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("errorCode", "errorCode", reader)
                }
                1 -> {
                    errorMessage = stringAdapter.fromJson(reader) ?: throw
                            // The error text names the Kotlin property first and the JSON key
                            // second, so a failure on {"errorDescription":null} mentions both
                            // names.
                            Util.unexpectedNull("errorMessage", "errorDescription", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"errorCode":404}, errorMessage is still null here, so construction throws a
        // missing-property error for errorDescription.
        return ApiExceptionBody(
            errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader),
            errorMessage = errorMessage ?: throw
                    Util.missingProperty("errorMessage", "errorDescription", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ApiExceptionBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        intAdapter.toJson(writer, value_.errorCode)
        writer.name("errorDescription")
        stringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }
}
