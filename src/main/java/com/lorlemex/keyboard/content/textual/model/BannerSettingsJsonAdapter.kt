/*
 * Converts BannerSettings to and from JSON with Moshi, passing each nested object to Moshi's
 * Banner adapter. fromJson clears one mask bit for each key it reads. With both keys present, it
 * calls the constructor directly; otherwise the cached defaults constructor fills the missing side
 * with its default of null. toJson always writes both keys.
 */
package com.lorlemex.keyboard.content.textual.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BannerSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BannerSettings>() {
    /**
     * Index 0 is horizontal and index 1 is vertical, matching the when branches and the mask bits
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("horizontal", "vertical")

    /**
     * One adapter serves both properties; whatever it returns, including null, is stored and
     * clears that key's bit.
     */
    private val nullableBannerAdapter: JsonAdapter<Banner?> = moshi.adapter(Banner::class.java,
        emptySet(), "horizontal")

    /**
     * This is cached after the first reflective lookup; volatile makes the cached value visible
     * across threads, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BannerSettings>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BannerSettings)"

    override fun fromJson(reader: JsonReader): BannerSettings {
        var horizontal: Banner? = null
        var vertical: Banner? = null
        // One bit per field; a cleared bit means the field was read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    horizontal = nullableBannerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    vertical = nullableBannerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // Both fields were present.
        if (mask0 == -4) {
            return BannerSettings(
                horizontal = horizontal,
                vertical = vertical,
            )
        }
        // Missing fields take their defaults through the synthetic defaults constructor.
        val localConstructor: Constructor<BannerSettings> = this.constructorRef
            ?: BannerSettings::class.java.getDeclaredConstructor(Banner::class.java, Banner::class.java,
                Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments are both values, the mask, and null for the marker; a set bit replaces the
        // placeholder null with the declared default, which is also null.
        return localConstructor.newInstance(
            horizontal,
            vertical,
            mask0,
            null
        )
    }

    /**
     * A null BannerSettings is rejected outright, while null nested banners are handed on to the
     * Banner adapter under their keys.
     */
    override fun toJson(writer: JsonWriter, value: BannerSettings?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("horizontal")
        nullableBannerAdapter.toJson(writer, value.horizontal)
        writer.name("vertical")
        nullableBannerAdapter.toJson(writer, value.vertical)
        writer.endObject()
    }
}
