/*
 * Moshi JSON adapter that reads and writes ButtonConfig objects with the keys text, deeplink,
 * textColor and backgroundColor. fromJson collects fields into locals, skips unknown keys, and
 * records in a bit mask which colour fields appeared. When both colours appear it calls the normal
 * constructor; otherwise it calls a reflected constructor that takes the mask, so the missing
 * colours get their defaults. text is required, deeplink may be null or absent, and both colours
 * go through one HexColor-qualified Int adapter.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.ui

import com.lorlemex.keyboard.storyOfTheDay.ads.ui.StoryAdBottomCtaView.ButtonConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.HexColor
import java.lang.reflect.Constructor

class StoryAdBottomCtaView_ButtonConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<ButtonConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("text", "deeplink", "textColor", "backgroundColor")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "text")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "deeplink")

    private val intAtHexColorAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, setOf(HexColor()), "textColor")

    @Volatile
    private var constructorRef: Constructor<ButtonConfig>? = null

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("StoryAdBottomCtaView.ButtonConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): ButtonConfig {
        var text: String? = null
        var deeplink: String? = null
        var textColor: Int = 0
        var backgroundColor: Int = 0
        // Starts with every bit set. Reading textColor clears 0x4 and reading backgroundColor
        // clears 0x8, so after both the mask equals 0xfffffff3.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key, whose name
            // and value are then skipped.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null text throws unexpectedNull here, while an absent text is caught
                // only after the loop as missingProperty.
                0 -> text = this.stringAdapter.fromJson(reader)?: throw Util.unexpectedNull("text",
                    "text", reader)
                // deeplink accepts null and stays null when the key is absent.
                1 -> deeplink = this.nullableStringAdapter.fromJson(reader)
                2 -> {
                    textColor = this.intAtHexColorAdapter.fromJson(reader)?: throw
                    Util.unexpectedNull("textColor", "textColor", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    backgroundColor = this.intAtHexColorAdapter.fromJson(reader)?: throw
                    Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        if (mask == 0xfffffff3.toInt()) {
            // Both textColor and backgroundColor were read, so no defaults are needed
            return ButtonConfig(
                    text = text ?: throw Util.missingProperty("text", "text", reader),
                    deeplink = deeplink,
                    textColor = textColor,
                    backgroundColor = backgroundColor)
        } else {
            // Some defaulted properties were absent; the synthetic constructor fills them in from the mask
            val localConstructor: Constructor<ButtonConfig> = this.constructorRef ?:
            ButtonConfig::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that distinguishes this constructor.
            return localConstructor.newInstance(
                    text ?: throw Util.missingProperty("text", "text", reader),
                    deeplink,
                    textColor,
                    backgroundColor,
                    mask,
                    null
            )
        }
    }

    /**
     * Writing a null ButtonConfig throws. toJson always writes all four keys, and a null deeplink
     * is still written through the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value: ButtonConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        this.stringAdapter.toJson(writer, value.text)
        writer.name("deeplink")
        this.nullableStringAdapter.toJson(writer, value.deeplink)
        writer.name("textColor")
        this.intAtHexColorAdapter.toJson(writer, value.textColor)
        writer.name("backgroundColor")
        this.intAtHexColorAdapter.toJson(writer, value.backgroundColor)
        writer.endObject()
    }
}
