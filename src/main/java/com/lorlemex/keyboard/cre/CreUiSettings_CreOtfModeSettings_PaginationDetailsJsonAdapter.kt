/*
 * Converts PaginationDetails to and from a JSON object with two integer fields, firstLoadLimit and
 * limit. fromJson records which fields it has seen in a bit mask; unknown names are skipped, and
 * an explicit null throws. When both fields are present, the plain two-argument constructor is
 * used; otherwise a reflective constructor is looked up once, kept in constructorRef and handed
 * the mask. toJson always writes both fields.
 */
package com.lorlemex.keyboard.cre

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CreUiSettings_CreOtfModeSettings_PaginationDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CreUiSettings.CreOtfModeSettings.PaginationDetails>() {
    /**
     * The index order here must match the branch numbers in fromJson: 0 is firstLoadLimit and 1 is
     * limit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("firstLoadLimit", "limit")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "firstLoadLimit")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; if two threads
     * race, the lookup is only repeated.
     */
    @Volatile
    private var constructorRef: Constructor<CreUiSettings.CreOtfModeSettings.PaginationDetails>? =
            null

    public override fun fromJson(reader: JsonReader): CreUiSettings.CreOtfModeSettings.PaginationDetails {
        // These zeros are placeholders that are passed through when a field is absent.
        var firstLoadLimit: Int? = 0
        var limit: Int? = 0
        // Starts with all bits set. Bit 0 is cleared when firstLoadLimit is read and bit 1 when
        // limit is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    firstLoadLimit = intAdapter.fromJson(reader)
                    if (firstLoadLimit == null) {
                        throw Util.unexpectedNull("firstLoadLimit", "firstLoadLimit", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    limit = intAdapter.fromJson(reader)
                    if (limit == null) {
                        throw Util.unexpectedNull("limit", "limit", reader)
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -4, meaning both low bits are cleared. For example, if only limit is read,
        // the mask is -3, so this check fails and the reflective path is taken.
        if (mask == 0xfffffffc.toInt()) {
            return CreUiSettings.CreOtfModeSettings.PaginationDetails(
                    firstLoadLimit!!,
                    limit!!
            )
        }
        // Some fields were absent: use the synthetic constructor that applies the defaults
        val localConstructor: Constructor<CreUiSettings.CreOtfModeSettings.PaginationDetails>? =
        this.constructorRef
        val constructor: Constructor<CreUiSettings.CreOtfModeSettings.PaginationDetails>
                = localConstructor ?:
            CreUiSettings.CreOtfModeSettings.PaginationDetails::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // Absent fields go in as 0 with their mask bit still set, and the trailing null fills the
        // marker parameter.
        return constructor.newInstance(
                firstLoadLimit,
                limit,
                mask,
                null
        )
    }

    public override fun toJson(writer: JsonWriter,
            value_: CreUiSettings.CreOtfModeSettings.PaginationDetails?) {
        // Null values are rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstLoadLimit")
        intAdapter.toJson(writer, value_.firstLoadLimit)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.endObject()
    }

    public override fun toString(): String = buildString(72) {
            append("GeneratedJsonAdapter(")
            append("CreUiSettings.CreOtfModeSettings.PaginationDetails")
            append(')')
    }
}
