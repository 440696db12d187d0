/*
 * Reads and writes ContentEvent as JSON and tracks which defaulted fields were present, so that
 * missing ones take the data class defaults. fromJson records presence in a bitmask. When both
 * eventTimestamp and eventId were read, it calls the normal constructor. Otherwise it uses
 * Kotlin's default-arguments constructor, which it finds by reflection once and caches. toJson
 * always writes all four fields.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ContentEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentEvent>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("eventName", "eventMeta", "eventTimestamp", "eventId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            setOf(), "eventName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            setOf(), "eventMeta")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            setOf(), "eventTimestamp")

    public override fun toString(): String {
        return buildString(34) { 
 append("GeneratedJsonAdapter(").append("ContentEvent").append(')') 
}
    }

    @Volatile
    private var constructorRef: Constructor<ContentEvent>? = null

    public override fun fromJson(reader: JsonReader): ContentEvent {
        var eventName: String? = null
        var eventMeta: String? = null
        var eventTimestamp: Long = 0L
        // All bits start set. Bit 2 stands for eventTimestamp and bit 3 for eventId, and a set bit
        // tells the defaults constructor to use that parameter's default value.
        var mask1 = -1
        var eventId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    eventName = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("eventName", "eventName", reader)
                1 ->
                    eventMeta = nullableStringAdapter.fromJson(reader)
                2 -> {
                    eventTimestamp = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("eventTimestamp", "eventTimestamp", reader)
                    // Clears bit 2, so -1 becomes 0xfffffffb, which marks the timestamp as
                    // supplied.
                    mask1 = mask1 and 0xfffffffb.toInt()
                }
                3 -> {
                    eventId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("eventId", "eventId", reader)
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffff3 only when bits 2 and 3 were both cleared, so eventId is
        // non-null and the !! holds. If only eventName and eventTimestamp are present, mask1 is
        // 0xfffffffb, the else branch runs and eventId gets a fresh random UUID.
        return if (mask1 == 0xfffffff3.toInt()) {
            ContentEvent(
                eventName = eventName ?: throw Util.missingProperty("eventName", "eventName", reader),
                eventMeta = eventMeta,
                eventTimestamp = eventTimestamp,
                eventId = eventId!!
            )
        } else {
            // @Volatile makes the cached constructor visible across threads. Two threads racing
            // here each resolve the same constructor, which only repeats the same work.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                ContentEvent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The last two arguments are the mask and a null marker. eventTimestamp passes 0, and
            // eventId may pass null when absent, because the mask makes the constructor ignore
            // those values.
            localConstructor.newInstance(
                eventName ?: throw Util.missingProperty("eventName", "eventName", reader),
                eventMeta,
                eventTimestamp,
                eventId,
                mask1,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: ContentEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventName")
        stringAdapter.toJson(writer, value.eventName)
        writer.name("eventMeta")
        nullableStringAdapter.toJson(writer, value.eventMeta)
        writer.name("eventTimestamp")
        longAdapter.toJson(writer, value.eventTimestamp)
        writer.name("eventId")
        stringAdapter.toJson(writer, value.eventId)
        writer.endObject()
    }
}
