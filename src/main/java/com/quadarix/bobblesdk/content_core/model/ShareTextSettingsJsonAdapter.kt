/*
 * Converts ShareTextSettings to and from JSON with Moshi, where every field is nullable and
 * optional. fromJson records in a bitmask which keys appeared. When all five appeared it calls the
 * primary constructor. Otherwise it calls the defaults constructor Kotlin adds for classes with
 * default arguments, found by reflection and cached in constructorRef. toJson writes all five
 * names in the order listed in options.
 */
package com.quadarix.bobblesdk.content_core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareTextSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareTextSettings>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dailyMaxCount", "endTime", "maxCount", "repeatShareCount", "startTime")

    /**
     * One nullable Int adapter serves all three Int fields, and the String adapter below serves
     * both time fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "dailyMaxCount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "endTime")

    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads race, each
     * looks it up and one result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ShareTextSettings>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ShareTextSettings").append(')')
    }

    override fun fromJson(reader: JsonReader): ShareTextSettings {
        var dailyMaxCount: Int? = null
        var endTime: String? = null
        var maxCount: Int? = null
        var repeatShareCount: Int? = null
        var startTime: String? = null
        // Starts with every bit set, and each key read clears its own bit, 0 to 4. A set bit then
        // marks a property to be filled with its default. A key present with a JSON null still
        // clears its bit, so the explicit null is kept.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    dailyMaxCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    maxCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    repeatShareCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
            }
        }
        // -32 is -1 with its low five bits cleared, the value left only when every key appeared.
        reader.endObject()
        // All five properties were present, so no defaults are needed
        if (mask0 == -32) {
            return ShareTextSettings(dailyMaxCount, endTime, maxCount, repeatShareCount, startTime)
        }
        // The parameter list is the five fields, an int mask and a marker. If only endTime
        // appeared, mask0 is -1 with bit 1 cleared, i.e. -3, so the other four get their defaults.
        val localConstructor = this.constructorRef ?: ShareTextSettings::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The trailing null fills the marker parameter, and mask0 tells the constructor which
        // arguments to replace with defaults.
        return localConstructor.newInstance(
            dailyMaxCount,
            endTime,
            maxCount,
            repeatShareCount,
            startTime,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ShareTextSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dailyMaxCount")
        nullableIntAdapter.toJson(writer, value_.dailyMaxCount)
        writer.name("endTime")
        nullableStringAdapter.toJson(writer, value_.endTime)
        writer.name("maxCount")
        nullableIntAdapter.toJson(writer, value_.maxCount)
        writer.name("repeatShareCount")
        nullableIntAdapter.toJson(writer, value_.repeatShareCount)
        writer.name("startTime")
        nullableStringAdapter.toJson(writer, value_.startTime)
        writer.endObject()
    }
}
