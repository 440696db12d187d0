/*
 * Converts Banner to and from JSON objects with Moshi. It matches each known key by its position
 * in a fixed name list and skips unknown keys. fromJson records which keys it has seen in a bit
 * mask. When all nine keys appear, it calls the primary constructor directly. Otherwise it passes
 * the mask to Kotlin's defaults constructor, found once by reflection and cached, so missing keys
 * get Banner's declared defaults. toJson always writes all nine keys in the same order.
 */
package com.lorlemex.keyboard.content.textual.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BannerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Banner>() {
    /**
     * The key order here fixes the indices that selectName returns, and both the when branches and
     * the mask bits in fromJson rely on those indices, so reordering the names means renumbering
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("repeatFrequency", "limit",
        "lightThemeBackgroundColor", "lightThemeTitleColor", "darkThemeBackgroundColor",
        "darkThemeTitleColor", "title", "titleAlignment", "startIndex")

    /**
     * This adapter is shared by repeatFrequency, limit and startIndex; fromJson treats a null
     * result from it as an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "repeatFrequency")

    /**
     * This adapter is shared by the six String properties, each of which may hold JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lightThemeBackgroundColor")

    /**
     * Holds the defaults constructor once it has been looked up; it is volatile so other threads
     * see it, and if two threads race, the second lookup only repeats the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<Banner>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Banner)"

    /**
     * Reads one JSON object; if a key repeats, its last value wins, because each branch simply
     * overwrites its local.
     */
    override fun fromJson(reader: JsonReader): Banner {
        // These zeros and nulls are placeholders: the defaults constructor ignores any value whose
        // mask bit is still set, so they never reach a Banner for a missing key.
        var repeatFrequency: Int = 0
        var limit: Int = 0
        var lightThemeBackgroundColor: String? = null
        var lightThemeTitleColor: String? = null
        var darkThemeBackgroundColor: String? = null
        var darkThemeTitleColor: String? = null
        var title: String? = null
        var titleAlignment: String? = null
        var startIndex: Int = 0
        // One bit per field; a cleared bit means the field was read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws, naming the property and the JSON key, rather than
                    // falling back to Int.MIN_VALUE.
                    repeatFrequency = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repeatFrequency", "repeatFrequency", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    lightThemeBackgroundColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    lightThemeTitleColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    darkThemeBackgroundColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    darkThemeTitleColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    titleAlignment = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    startIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startIndex", "startIndex", reader)
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // All nine fields were present.
        if (mask0 == -512) {
            return Banner(
                repeatFrequency = repeatFrequency,
                limit = limit,
                lightThemeBackgroundColor = lightThemeBackgroundColor,
                lightThemeTitleColor = lightThemeTitleColor,
                darkThemeBackgroundColor = darkThemeBackgroundColor,
                darkThemeTitleColor = darkThemeTitleColor,
                title = title,
                titleAlignment = titleAlignment,
                startIndex = startIndex,
            )
        }
        // Missing fields take their defaults through the synthetic defaults constructor.
        val localConstructor: Constructor<Banner> = this.constructorRef
            ?: Banner::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments match the lookup above: nine property values, the int mask, then null for
        // the marker. Each set bit makes the constructor use the declared default, so a missing
        // repeatFrequency becomes Int.MIN_VALUE and a missing startIndex becomes 0.
        return localConstructor.newInstance(
            repeatFrequency,
            limit,
            lightThemeBackgroundColor,
            lightThemeTitleColor,
            darkThemeBackgroundColor,
            darkThemeTitleColor,
            title,
            titleAlignment,
            startIndex,
            mask0,
            null
        )
    }

    /**
     * A null Banner is rejected rather than written as JSON null, while null String properties
     * still go through nullableStringAdapter under their own key.
     */
    override fun toJson(writer: JsonWriter, value: Banner?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("repeatFrequency")
        intAdapter.toJson(writer, value.repeatFrequency)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("lightThemeBackgroundColor")
        nullableStringAdapter.toJson(writer, value.lightThemeBackgroundColor)
        writer.name("lightThemeTitleColor")
        nullableStringAdapter.toJson(writer, value.lightThemeTitleColor)
        writer.name("darkThemeBackgroundColor")
        nullableStringAdapter.toJson(writer, value.darkThemeBackgroundColor)
        writer.name("darkThemeTitleColor")
        nullableStringAdapter.toJson(writer, value.darkThemeTitleColor)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("titleAlignment")
        nullableStringAdapter.toJson(writer, value.titleAlignment)
        writer.name("startIndex")
        intAdapter.toJson(writer, value.startIndex)
        writer.endObject()
    }
}
