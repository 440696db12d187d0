/*
 * Reads and writes MatchDetails as JSON with the keys subtitle, title and startTime through Moshi.
 * fromJson collects values into locals and records in a bit mask which constructor parameters it
 * was given. Because startTime has a default, the adapter must tell an absent key apart from an
 * explicit null. When startTime was read, it calls the data class constructor directly. Otherwise
 * it calls the mask-taking constructor through reflection, so the default applies.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "NullableBooleanElvis", "DEPRECATION_ERROR", "ArrayInDataClass", "REDUNDANT_PROJECTION",
    "RedundantExplicitType", "LocalVariableName", "SpellCheckingInspection", "PropertyName",
    "RemoveExplicitTypeArguments", "unused"
)
class MatchDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<MatchDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "subtitle",
        "title",
        "startTime"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "subtitle"
    )
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(),
        "startTime"
    )

    @Volatile
    private var constructorRef: Constructor<MatchDetails>? = null
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MatchDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): MatchDetails {
        var subtitle: String? = null
        var title: String? = null
        var startTime: Long? = null
        // All bits start set. Bit 2 (value 4) stands for startTime and is cleared once that key is
        // read, even if its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    startTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This equals the inverse of 4 only when bit 2 was cleared, meaning startTime was present.
        // For example, {"startTime":null} leaves startTime null here instead of taking the
        // default.
        return if (mask0 == 0x00000004.inv()) {
            MatchDetails(
                subtitle = subtitle,
                title = title,
                startTime = startTime
            )
        } else {
            val localConstructor: Constructor<MatchDetails> = this.constructorRef ?:
                MatchDetails::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The set bit 2 in the mask tells the constructor to use the default for startTime,
            // and the trailing null fills the marker parameter.
            localConstructor.newInstance(
                subtitle,
                title,
                startTime,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MatchDetails?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("startTime")
        nullableLongAdapter.toJson(writer, value.startTime)
        writer.endObject()
    }
}
