/*
 * Converts LogKeeper.Log to and from JSON with Moshi, handling only tag, message and timestamp, so
 * the throwable is never written and always reads back as null. Reading collects the fields first.
 * If timestamp was present, it builds the Log directly. Otherwise it goes through the Kotlin
 * default-argument constructor, which is looked up once by reflection and cached in
 * constructorRef, so the current time fills the missing timestamp.
 */
package com.quadarix.bobblesdk.core.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "ACCIDENTAL_OVERRIDE",
    "CONFLICTING_OVERLOADS"
)
class LogKeeper_LogJsonAdapter(moshi: Moshi) : JsonAdapter<LogKeeper.Log>(){
    /**
     * The index of each name here is the value selectName returns, matched by the when branches 0,
     * 1 and 2, so the order must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag",
        "message",
        "timestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "tag")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<LogKeeper.Log>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("LogKeeper.Log").append(')')
    }


    override fun fromJson(reader: JsonReader): LogKeeper.Log {
        var tag: String? = null
        var message: String? = null
        var timestamp: Long = 0
        // Each bit stands for a constructor parameter that should take its default, counting tag
        // as 0, message 1, throwable 2 and timestamp 3. It starts with every bit set, and reading
        // timestamp clears bit 3 (0x8).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> tag = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag",
                    "tag", reader)

                1 -> message = this.stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("message", "message", reader)

                2 -> {
                    timestamp = this.longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("timestamp", "timestamp", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in
                    // stored JSON are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff7 is -1 with only bit 3 cleared, meaning timestamp was read. JSON without
        // timestamp leaves mask0 at -1 and takes the reflective branch instead.
        return if (mask0 == 0xfffffff7.toInt()) {
            LogKeeper.Log(
                tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
                message = message ?: throw Util.missingProperty("message", "message", reader),
                timestamp = timestamp
            )
        } else {
            // Defaults are applied through the synthetic constructor using the mask
            val localConstructor: Constructor<LogKeeper.Log> = this.constructorRef
                ?: LogKeeper.Log::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Throwable::class.java,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // tag and message have no defaults, so a missing one throws. throwable is passed as
            // null with its mask bit still set, and the trailing null fills the
            // default-constructor marker parameter.
            localConstructor.newInstance(
                tag ?: throw Util.missingProperty("tag", "tag", reader),
                message ?: throw Util.missingProperty("message", "message", reader),
                null,
                timestamp,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LogKeeper.Log?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        this.stringAdapter.toJson(writer, value.tag)
        writer.name("message")
        this.stringAdapter.toJson(writer, value.message)
        writer.name("timestamp")
        this.longAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }
}
