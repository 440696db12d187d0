/*
 * Converts BigmojiContentData to and from JSON with Moshi, using one delegate adapter per field
 * type, built once and shared across fields. Reading walks the object once and maps each key
 * through a fixed name table to a local slot. It also clears one bit of a mask for each field with
 * a default that appeared. When all nine defaulted fields appeared, the primary constructor runs.
 * Otherwise a reflectively found defaults constructor receives the mask, and Kotlin fills in the
 * absent values. Writing emits every property, nulls included, in the table's key order.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.quadarix.bobblesdk.core.moshi.DateTime
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class BigmojiContentDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BigmojiContentData>() {
    /**
     * The position of each name is the index selectName returns, and the branches in fromJson
     * depend on that order; index 10 is the JSON key that fills the gifURL property, so reordering
     * or inserting names would route values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "emoji",
            "enableWatermark",
            "enlargeAudioURL",
            "imageId",
            "impressionTrackers",
            "sendAudioURL",
            "shareTrackers",
            "url",
            "watermarkDetails",
            "webpURL",
            "nonWatermarkedNonTransparentGifURL",
            "nonWatermarkedWebpURL",
            "shareTexts",
            "enableShareTextInKeyboard",
            "isCombo",
            "type",
            "createdAt",
            "updatedAt",
            "watermarkType",
            "autoDownload",
            "shareTextSettings",
        )

    /**
     * This non-null String delegate serves both emoji and type, and booleanAdapter below likewise
     * serves all three non-null Boolean fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "emoji")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enableWatermark")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "enlargeAudioURL")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "imageId")

    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(), "impressionTrackers")

    private val nullableWatermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
        moshi.adapter(WatermarkDetails::class.java, emptySet(), "watermarkDetails")

    private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java), emptySet(), "shareTexts")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enableShareTextInKeyboard")

    /**
     * Requested with the DateTime qualifier, so createdAt and updatedAt are read and written by
     * whatever adapter this Moshi instance has registered for that qualifier on Long, not by the
     * plain Long adapter.
     */
    private val nullableLongAtDateTimeAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, setOf(DateTime()), "createdAt")

    private val nullableShareTextSettingsAdapter: JsonAdapter<ShareTextSettings?> =
        moshi.adapter(ShareTextSettings::class.java, emptySet(), "shareTextSettings")

    /**
     * Caches the defaults constructor found by reflection in fromJson; volatile makes a lookup
     * done on one thread visible to others, and two threads racing only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BigmojiContentData>? = null

    /**
     * The capacity 40 is the exact length of the result: 21 characters for the prefix with its
     * opening parenthesis, 18 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("BigmojiContentData").append(')')
        }

    override fun fromJson(reader: JsonReader): BigmojiContentData {
        // Nullable slots stay null when their key is absent; the three Booleans start false only
        // because a primitive needs some value, which the defaults constructor ignores while that
        // field's mask bit is still set.
        var emoji: String? = null
        var enableWatermark: Boolean? = null
        var enlargeAudioURL: String? = null
        var imageId: Int? = null
        var impressionTrackers: List<Tracker>? = null
        var sendAudioURL: String? = null
        var shareTrackers: List<Tracker>? = null
        var url: String? = null
        var watermarkDetails: WatermarkDetails? = null
        var webpURL: String? = null
        var gifURL: String? = null
        var nonWatermarkedWebpURL: String? = null
        var shareTexts: List<ShareTexts>? = null
        var enableShareTextInKeyboard: Boolean = false
        var isCombo: Boolean = false
        var type: String? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var watermarkType: String? = null
        var autoDownload: Boolean = false
        var shareTextSettings: ShareTextSettings? = null
        // Each cleared bit marks a parameter with a default value that was present in the JSON
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys missing from the options table are consumed name and value together, so
                    // the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null field fails here with the key named, before any
                    // constructor runs; type and the three Booleans get the same check.
                    emoji =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("emoji", "emoji", reader)
                }

                // Nullable fields without a default are stored exactly as read and touch no mask
                // bit, so an absent key and an explicit null end up the same.
                1 -> enableWatermark = nullableBooleanAdapter.fromJson(reader)

                2 -> enlargeAudioURL = nullableStringAdapter.fromJson(reader)

                3 -> imageId = nullableIntAdapter.fromJson(reader)

                4 -> impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)

                5 -> sendAudioURL = nullableStringAdapter.fromJson(reader)

                6 -> shareTrackers = nullableListOfTrackerAdapter.fromJson(reader)

                7 -> url = nullableStringAdapter.fromJson(reader)

                8 -> watermarkDetails = nullableWatermarkDetailsAdapter.fromJson(reader)
                9 -> webpURL = nullableStringAdapter.fromJson(reader)
                10 -> gifURL = nullableStringAdapter.fromJson(reader)
                11 -> {
                    nonWatermarkedWebpURL = nullableStringAdapter.fromJson(reader)
                    // 0xfffff7ff clears bit 11, the parameter index of nonWatermarkedWebpURL; each
                    // later branch clears the bit for its own index the same way.
                    mask = mask and 0xfffff7ff.toInt()
                }

                12 -> {
                    shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }

                13 -> {
                    enableShareTextInKeyboard =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util
                                .unexpectedNull(
                                    "enableShareTextInKeyboard",
                                    "enableShareTextInKeyboard",
                                    reader,
                                )
                    mask = mask and 0xffffdfff.toInt()
                }

                14 -> {
                    isCombo =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isCombo", "isCombo", reader)
                    mask = mask and 0xffffbfff.toInt()
                }

                15 -> {
                    type =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0xffff7fff.toInt()
                }

                16 -> {
                    createdAt = nullableLongAtDateTimeAdapter.fromJson(reader)
                    mask = mask and 0xfffeffff.toInt()
                }

                17 -> {
                    updatedAt = nullableLongAtDateTimeAdapter.fromJson(reader)
                    mask = mask and 0xfffdffff.toInt()
                }

                // watermarkType clears no bit, so bit 18 stays set in every mask, which is why it
                // is also set in the value checked after the loop.
                18 -> watermarkType = nullableStringAdapter.fromJson(reader)
                19 -> {
                    autoDownload =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("autoDownload", "autoDownload", reader)
                    mask = mask and 0xfff7ffff.toInt()
                }

                20 -> {
                    shareTextSettings = nullableShareTextSettingsAdapter.fromJson(reader)
                    mask = mask and 0xffefffff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffe407ff has bits 0 to 10 and 18 set and bits 11 to 17, 19 and 20 clear, so it matches
        // only when all nine defaulted keys appeared; a payload lacking isCombo leaves bit 14 set,
        // giving 0xffe447ff and the else branch. The cast of type cannot fail on this path, since
        // bit 15 is cleared only after a non-null read.
        if (mask == 0xffe407ff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return BigmojiContentData(
                emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                enableWatermark = enableWatermark,
                enlargeAudioURL = enlargeAudioURL,
                imageId = imageId,
                impressionTrackers = impressionTrackers,
                sendAudioURL = sendAudioURL,
                shareTrackers = shareTrackers,
                url = url,
                watermarkDetails = watermarkDetails,
                webpURL = webpURL,
                gifURL = gifURL,
                nonWatermarkedWebpURL = nonWatermarkedWebpURL,
                shareTexts = shareTexts,
                enableShareTextInKeyboard = enableShareTextInKeyboard,
                isCombo = isCombo,
                type = type as String,
                createdAt = createdAt,
                updatedAt = updatedAt,
                watermarkType = watermarkType,
                autoDownload = autoDownload,
                shareTextSettings = shareTextSettings,
            )
        } else {
            // The lookup names the 21 property types in declaration order, then an Int mask and
            // the DefaultConstructorMarker, which is the signature Kotlin gives its synthetic
            // constructor that applies defaults; storing it in constructorRef keeps the reflection
            // to once per adapter.
            val localConstructor: Constructor<BigmojiContentData> =
                this.constructorRef
                    ?: BigmojiContentData::class.java
                        .getDeclaredConstructor(
                            String::class.java,
                            Boolean::class.javaObjectType,
                            String::class.java,
                            Int::class.javaObjectType,
                            List::class.java,
                            String::class.java,
                            List::class.java,
                            String::class.java,
                            WatermarkDetails::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            List::class.java,
                            Boolean::class.javaPrimitiveType,
                            Boolean::class.javaPrimitiveType,
                            String::class.java,
                            Long::class.javaObjectType,
                            Long::class.javaObjectType,
                            String::class.java,
                            Boolean::class.javaPrimitiveType,
                            ShareTextSettings::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { this.constructorRef = it }
            // The mask fills the Int slot and null the marker slot; for each defaulted parameter
            // whose bit is still set, Kotlin uses the declared default instead of the placeholder
            // passed, while a missing emoji still fails because it has no default.
            return localConstructor.newInstance(
                emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                enableWatermark,
                enlargeAudioURL,
                imageId,
                impressionTrackers,
                sendAudioURL,
                shareTrackers,
                url,
                watermarkDetails,
                webpURL,
                gifURL,
                nonWatermarkedWebpURL,
                shareTexts,
                enableShareTextInKeyboard,
                isCombo,
                type,
                createdAt,
                updatedAt,
                watermarkType,
                autoDownload,
                shareTextSettings,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: BigmojiContentData?,
    ) {
        // A null value is rejected rather than written as JSON null, so a nullable property
        // holding this type must go through the adapter's nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, nullable ones included, in the same order as the options
        // table.
        writer.beginObject()
        writer.name("emoji")
        stringAdapter.toJson(writer, value.emoji)
        writer.name("enableWatermark")
        nullableBooleanAdapter.toJson(writer, value.enableWatermark)
        writer.name("enlargeAudioURL")
        nullableStringAdapter.toJson(writer, value.enlargeAudioURL)
        writer.name("imageId")
        nullableIntAdapter.toJson(writer, value.imageId)
        writer.name("impressionTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value.impressionTrackers)
        writer.name("sendAudioURL")
        nullableStringAdapter.toJson(writer, value.sendAudioURL)
        writer.name("shareTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value.shareTrackers)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("watermarkDetails")
        nullableWatermarkDetailsAdapter.toJson(writer, value.watermarkDetails)
        writer.name("webpURL")
        nullableStringAdapter.toJson(writer, value.webpURL)
        // gifURL goes out under the same long key it is read from at index 10, so writing and then
        // reading keeps the value.
        writer.name("nonWatermarkedNonTransparentGifURL")
        nullableStringAdapter.toJson(writer, value.gifURL)
        writer.name("nonWatermarkedWebpURL")
        nullableStringAdapter.toJson(writer, value.nonWatermarkedWebpURL)
        writer.name("shareTexts")
        nullableListOfShareTextsAdapter.toJson(writer, value.shareTexts)
        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, value.enableShareTextInKeyboard)
        writer.name("isCombo")
        booleanAdapter.toJson(writer, value.isCombo)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("createdAt")
        nullableLongAtDateTimeAdapter.toJson(writer, value.createdAt)
        writer.name("updatedAt")
        nullableLongAtDateTimeAdapter.toJson(writer, value.updatedAt)
        writer.name("watermarkType")
        nullableStringAdapter.toJson(writer, value.watermarkType)
        writer.name("autoDownload")
        booleanAdapter.toJson(writer, value.autoDownload)
        writer.name("shareTextSettings")
        nullableShareTextSettingsAdapter.toJson(writer, value.shareTextSettings)
        writer.endObject()
    }
}
