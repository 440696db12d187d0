/*
 * Converts MovieGifContentData to and from a JSON object with Moshi. Each nested value is handed
 * to an adapter that the Moshi instance supplies when this adapter is built. fromJson matches keys
 * by their index in a fixed options table and keeps the last value it sees for each key. It also
 * records in a bit mask which of the four defaultable properties appeared: shareTexts,
 * enableShareTextInKeyboard, shareTextSettings and enableWatermark. When all four appeared it
 * calls the primary constructor; otherwise it calls the Kotlin defaults constructor, which is
 * looked up by reflection once and cached, so the absent ones take their declared defaults.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import java.lang.reflect.Constructor

class MovieGifContentDataJsonAdapter(moshi: Moshi) : JsonAdapter<MovieGifContentData>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson, the mask bit numbers and the constructor argument positions all follow this order;
     * inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("analytics", "fixedWidthFull", "fixedWidthMedium", "fixedWidthSmall", "fixedWidthTiny", "fixedWidth512", "watermarkedFixedWidth512", "gifId", "provider", "url", "shareTexts", "enableShareTextInKeyboard", "shareTextSettings", "enableWatermark")
    private val nullableAnalyticsAdapter: JsonAdapter<MovieGifContentData.Analytics?> = moshi.adapter(MovieGifContentData.Analytics::class.java, emptySet(), "analytics")
    /**
     * One adapter serves all four FixedWidth keys, and the FixedWidth512 adapter below likewise
     * serves both fixedWidth512 and watermarkedFixedWidth512.
     */
    private val nullableFixedWidthAdapter: JsonAdapter<MovieGifContentData.FixedWidth?> = moshi.adapter(MovieGifContentData.FixedWidth::class.java, emptySet(), "fixedWidthFull")
    private val nullableFixedWidth512Adapter: JsonAdapter<MovieGifContentData.FixedWidth512?> = moshi.adapter(MovieGifContentData.FixedWidth512::class.java, emptySet(), "fixedWidth512")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "gifId")
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "provider")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")
    private val nullableListOfShareTextsAdapter: JsonAdapter<List<MovieGifContentData.ShareTexts>?> = moshi.adapter(Types.newParameterizedType(List::class.java, MovieGifContentData.ShareTexts::class.java), emptySet(), "shareTexts")
    /**
     * Shared by enableShareTextInKeyboard and enableWatermark, and built for the primitive boolean
     * type.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "enableShareTextInKeyboard")
    private val nullableShareTextSettingsAdapter: JsonAdapter<ShareTextSettings?> = moshi.adapter(ShareTextSettings::class.java, emptySet(), "shareTextSettings")
    @Volatile
    private var constructorRef: Constructor<MovieGifContentData>? = null

    override fun toString(): String = buildString { append("GeneratedJsonAdapter(").append("MovieGifContentData").append(')') }

    override fun fromJson(reader: JsonReader): MovieGifContentData? {
        reader.beginObject()
        // Presence mask starting with every bit set; reading a key clears the bit whose number
        // equals its index, and only bits 10 to 13 are ever cleared. A key present with JSON null
        // still clears its bit, so null is passed instead of the default.
        var i = -1
        var nullableAnalytics: MovieGifContentData.Analytics? = null
        var nullableFixedWidth: MovieGifContentData.FixedWidth? = null
        var nullableFixedWidth1: MovieGifContentData.FixedWidth? = null
        var nullableFixedWidth2: MovieGifContentData.FixedWidth? = null
        var nullableFixedWidth3: MovieGifContentData.FixedWidth? = null
        var nullableFixedWidth512: MovieGifContentData.FixedWidth512? = null
        var nullableFixedWidth5121: MovieGifContentData.FixedWidth512? = null
        var s: String? = null
        var nullableAny: Any? = null
        var nullableString: String? = null
        var nullableShareTexts: List<MovieGifContentData.ShareTexts>? = null
        // Placeholder only: if enableShareTextInKeyboard never appears, its bit stays set and the
        // defaults constructor ignores this argument in favour of the declared default.
        var bool: Boolean = false
        var nullableShareTextSettings: ShareTextSettings? = null
        var bool1: Boolean = false
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped together with their whole value, nested
            // objects included; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> nullableAnalytics = nullableAnalyticsAdapter.fromJson(reader)
                1 -> nullableFixedWidth = nullableFixedWidthAdapter.fromJson(reader)
                2 -> nullableFixedWidth1 = nullableFixedWidthAdapter.fromJson(reader)
                3 -> nullableFixedWidth2 = nullableFixedWidthAdapter.fromJson(reader)
                4 -> nullableFixedWidth3 = nullableFixedWidthAdapter.fromJson(reader)
                5 -> nullableFixedWidth512 = nullableFixedWidth512Adapter.fromJson(reader)
                6 -> nullableFixedWidth5121 = nullableFixedWidth512Adapter.fromJson(reader)
                7 -> {
                    // gifId is required but has no mask bit: an explicit JSON null fails here,
                    // while an absent key fails later with missingProperty.
                    s = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gifId", "gifId", reader)
                }
                8 -> nullableAny = nullableAnyAdapter.fromJson(reader)
                9 -> nullableString = nullableStringAdapter.fromJson(reader)
                10 -> {
                    nullableShareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
                    // 1024 is bit 10, matching the shareTexts index, so clearing it records that
                    // the key was present.
                    i = i and 1024.inv()
                }
                11 -> {
                    bool = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)
                    i = i and 2048.inv()
                }
                12 -> {
                    nullableShareTextSettings = nullableShareTextSettingsAdapter.fromJson(reader)
                    i = i and 4096.inv()
                }
                13 -> {
                    bool1 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
                    i = i and 8192.inv()
                }
            }
        }
        reader.endObject()
        // All properties with default values were present, so the primary constructor can be used
        if (i == -15361) {
            return MovieGifContentData(
                nullableAnalytics,
                nullableFixedWidth,
                nullableFixedWidth1,
                nullableFixedWidth2,
                nullableFixedWidth3,
                nullableFixedWidth512,
                nullableFixedWidth5121,
                s ?: throw Util.missingProperty("gifId", "gifId", reader),
                nullableAny,
                nullableString,
                nullableShareTexts,
                bool,
                nullableShareTextSettings,
                bool1,
            )
        }
        // Otherwise use the synthetic defaults constructor with the presence mask
        var constructor = this.constructorRef
        // The parameter types must mirror the primary constructor in order, followed by the Int
        // mask and the marker type, or getDeclaredConstructor throws NoSuchMethodException;
        // MutableList::class.java is java.util.List, the erased type of shareTexts.
        if (constructor == null) {
            constructor =
                MovieGifContentData::class.java.getDeclaredConstructor(
                    MovieGifContentData.Analytics::class.java,
                    MovieGifContentData.FixedWidth::class.java,
                    MovieGifContentData.FixedWidth::class.java,
                    MovieGifContentData.FixedWidth::class.java,
                    MovieGifContentData.FixedWidth::class.java,
                    MovieGifContentData.FixedWidth512::class.java,
                    MovieGifContentData.FixedWidth512::class.java,
                    String::class.java,
                    Any::class.java,
                    String::class.java,
                    MutableList::class.java,
                    Boolean::class.javaPrimitiveType,
                    ShareTextSettings::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            this.constructorRef = constructor
        }
        // Sixteen slots: the fourteen properties, the mask at index 14 and a null for the marker
        // parameter at index 15.
        var arrayOfNulls = arrayOfNulls<Any?>(16)
        arrayOfNulls[0] = nullableAnalytics
        arrayOfNulls[1] = nullableFixedWidth
        arrayOfNulls[2] = nullableFixedWidth1
        arrayOfNulls[3] = nullableFixedWidth2
        arrayOfNulls[4] = nullableFixedWidth3
        arrayOfNulls[5] = nullableFixedWidth512
        arrayOfNulls[6] = nullableFixedWidth5121
        // This path is also reached when gifId never appeared, so it is checked again here; the
        // exception is thrown after the constructor lookup but before any instance is built.
        arrayOfNulls[7] = s ?: throw Util.missingProperty("gifId", "gifId", reader)
        arrayOfNulls[8] = nullableAny
        arrayOfNulls[9] = nullableString
        arrayOfNulls[10] = nullableShareTexts
        arrayOfNulls[11] = bool
        arrayOfNulls[12] = nullableShareTextSettings
        arrayOfNulls[13] = bool1
        arrayOfNulls[14] = i
        arrayOfNulls[15] = null
        // newInstance wraps any exception thrown inside the constructor in an
        // InvocationTargetException.
        return constructor!!.newInstance(*arrayOfNulls)
    }

    override fun toJson(writer: JsonWriter, value: MovieGifContentData?) {
        // A null value is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written in table order, even when its value equals the default; nullable
        // properties holding null go through their adapters as JSON null, which the writer drops
        // unless it is set to serialize nulls.
        writer.name("analytics")
        nullableAnalyticsAdapter.toJson(writer, value.analytics)
        writer.name("fixedWidthFull")
        nullableFixedWidthAdapter.toJson(writer, value.fixedWidthFull)
        writer.name("fixedWidthMedium")
        nullableFixedWidthAdapter.toJson(writer, value.fixedWidthMedium)
        writer.name("fixedWidthSmall")
        nullableFixedWidthAdapter.toJson(writer, value.fixedWidthSmall)
        writer.name("fixedWidthTiny")
        nullableFixedWidthAdapter.toJson(writer, value.fixedWidthTiny)
        writer.name("fixedWidth512")
        nullableFixedWidth512Adapter.toJson(writer, value.fixedWidth512)
        writer.name("watermarkedFixedWidth512")
        nullableFixedWidth512Adapter.toJson(writer, value.watermarkedFixedWidth512)
        writer.name("gifId")
        stringAdapter.toJson(writer, value.gifId)
        writer.name("provider")
        nullableAnyAdapter.toJson(writer, value.provider)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("shareTexts")
        nullableListOfShareTextsAdapter.toJson(writer, value.shareTexts)
        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, value.enableShareTextInKeyboard)
        writer.name("shareTextSettings")
        nullableShareTextSettingsAdapter.toJson(writer, value.shareTextSettings)
        writer.name("enableWatermark")
        booleanAdapter.toJson(writer, value.enableWatermark)
        writer.endObject()
    }
}
