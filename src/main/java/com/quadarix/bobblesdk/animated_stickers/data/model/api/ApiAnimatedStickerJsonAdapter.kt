/*
 * Converts ApiAnimatedSticker to and from JSON with Moshi, handing each property to a per-type
 * adapter that is looked up once from the Moshi instance when the adapter is built. fromJson reads
 * keys in any order and matches them against a fixed name table. It skips unknown keys and records
 * in a bitmask which defaulted properties appeared. When every defaulted property appeared, it
 * calls the primary constructor. Otherwise it calls Kotlin's synthetic defaults constructor
 * through reflection, cached in a volatile field, so absent properties take the class's own
 * defaults. toJson writes all twenty-three properties in the table's order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.HexColor
import java.lang.reflect.Constructor

/**
 * Each instance keeps adapters bound to the Moshi passed in, so nested types such as
 * FixedWidthResource, Tracker or ShareTextSettings are handled by whatever adapters that Moshi
 * resolves for them.
 */
class ApiAnimatedStickerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiAnimatedSticker>() {
    /**
     * The index of each name here is its case number in fromJson's when. Entry n, for n from 1 to
     * 22, owns bit n of mask0, so reordering or inserting a name means shifting both the cases and
     * the bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "gender",
        "backgroundColor",
        "translatedOTFText",
        "currentVersion",
        "useUserProvidedText",
        "isHeadSupported",
        "enableWatermark",
        "fixedWidthFull",
        "fixedWidthMedium",
        "fixedWidthSmall",
        "fixedWidthTiny",
        "impressionTrackers",
        "shareTrackers",
        "rawResourcesURL",
        "shareURL",
        "customTextDetails",
        "customHeadDetails",
        "watermarkDetails",
        "shareTexts",
        "enableShareTextInKeyboard",
        "watermarkType",
        "shareTextSettings",
    )

    /**
     * The last argument only names the property in Moshi's error messages. This non-null adapter
     * is used only for id, which fromJson treats as required.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Non-null String adapter: a JSON null for gender makes fromJson throw instead of storing
     * null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "gender")

    /**
     * The HexColor qualifier makes Moshi pick the adapter registered for that annotation rather
     * than the plain Int adapter, and both reading and writing backgroundColor go through it.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, setOf(HexColor()), "backgroundColor")

    /**
     * Shared by translatedOTFText, rawResourcesURL, shareURL and watermarkType; a JSON null is
     * stored as null rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "translatedOTFText")

    /**
     * javaObjectType asks for the boxed Integer type so currentVersion can hold null, unlike the
     * primitive Int::class.java used for id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "currentVersion")

    /**
     * Shared by the four Boolean properties; fromJson pairs each use with a null check, because a
     * JSON null cannot go into a primitive boolean.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "useUserProvidedText")

    /**
     * One adapter serves all four fixed-width sizes, and each of them may be null.
     */
    private val nullableFixedWidthResourceAdapter: JsonAdapter<FixedWidthResource?> =
        moshi.adapter(FixedWidthResource::class.java, emptySet(), "fixedWidthFull")

    /**
     * Types.newParameterizedType builds the runtime type List<Tracker> that Moshi needs for a
     * generic list. impressionTrackers and shareTrackers share this adapter.
     */
    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                Tracker::class.java
            ), emptySet(), "impressionTrackers"
        )

    private val nullableCustomTextDetailsAdapter: JsonAdapter<CustomTextDetails?> =
        moshi.adapter(CustomTextDetails::class.java, emptySet(), "customTextDetails")

    private val nullableCustomHeadDetailsAdapter: JsonAdapter<CustomHeadDetails?> =
        moshi.adapter(CustomHeadDetails::class.java, emptySet(), "customHeadDetails")

    private val nullableWatermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
        moshi.adapter(WatermarkDetails::class.java, emptySet(), "watermarkDetails")

    private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                ShareTexts::class.java
            ), emptySet(), "shareTexts"
        )

    private val nullableShareTextSettingsAdapter: JsonAdapter<ShareTextSettings?> =
        moshi.adapter(ShareTextSettings::class.java, emptySet(), "shareTextSettings")

    @Volatile
    private var constructorRef: Constructor<ApiAnimatedSticker>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"ApiAnimatedSticker"})"

    /**
     * Reads one JSON object into local variables, then builds the sticker. id must be present and
     * non-null, and the non-null properties reject a JSON null. Every other property falls back to
     * the class default when its key is absent.
     */
    override fun fromJson(reader: JsonReader): ApiAnimatedSticker {
        var id: Int? = null
        var gender: String? = null
        var backgroundColor: Int = 0
        var translatedOTFText: String? = null
        var currentVersion: Int? = null
        var useUserProvidedText: Boolean = false
        var isHeadSupported: Boolean = false
        var enableWatermark: Boolean = false
        var fixedWidthFull: FixedWidthResource? = null
        var fixedWidthMedium: FixedWidthResource? = null
        var fixedWidthSmall: FixedWidthResource? = null
        var fixedWidthTiny: FixedWidthResource? = null
        var impressionTrackers: List<Tracker>? = null
        var shareTrackers: List<Tracker>? = null
        var rawResourcesURL: String? = null
        var shareURL: String? = null
        var customTextDetails: CustomTextDetails? = null
        var customHeadDetails: CustomHeadDetails? = null
        var watermarkDetails: WatermarkDetails? = null
        var shareTexts: List<ShareTexts>? = null
        var enableShareTextInKeyboard: Boolean = false
        var watermarkType: String? = null
        var shareTextSettings: ShareTextSettings? = null
        // A cleared bit marks a defaulted property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                // id has no mask bit: a JSON null throws here, and an absent id throws after the
                // loop as a missing property.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> {
                    gender =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender", reader)
                    // 2.inv() clears bit 1. For example, -1 and -3 gives -3, marking gender as
                    // supplied.
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    backgroundColor = intAtHexColorAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    // A JSON null is accepted and still clears the bit, so an explicit null
                    // overrides the class default instead of falling back to it.
                    translatedOTFText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    currentVersion = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    useUserProvidedText = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "useUserProvidedText",
                            "useUserProvidedText",
                            reader
                        )
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    isHeadSupported = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isHeadSupported", "isHeadSupported", reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    enableWatermark = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    fixedWidthFull = nullableFixedWidthResourceAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }

                9 -> {
                    fixedWidthMedium = nullableFixedWidthResourceAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }

                10 -> {
                    fixedWidthSmall = nullableFixedWidthResourceAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }

                11 -> {
                    fixedWidthTiny = nullableFixedWidthResourceAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }

                12 -> {
                    impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }

                13 -> {
                    shareTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }

                14 -> {
                    rawResourcesURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }

                15 -> {
                    shareURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32768).inv()
                }

                16 -> {
                    customTextDetails = nullableCustomTextDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and (65536).inv()
                }

                17 -> {
                    customHeadDetails = nullableCustomHeadDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and (131072).inv()
                }

                18 -> {
                    watermarkDetails = nullableWatermarkDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and (262144).inv()
                }

                19 -> {
                    shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
                    mask0 = mask0 and (524288).inv()
                }

                20 -> {
                    enableShareTextInKeyboard = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "enableShareTextInKeyboard",
                            "enableShareTextInKeyboard",
                            reader
                        )
                    mask0 = mask0 and (1048576).inv()
                }

                21 -> {
                    watermarkType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2097152).inv()
                }

                22 -> {
                    shareTextSettings = nullableShareTextSettingsAdapter.fromJson(reader)
                    mask0 = mask0 and (4194304).inv()
                }

                -1 -> {
                    // Unknown keys are consumed name and value together, so the reader stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8388607 is -1 with bits 1 through 22 cleared: -1 minus (2^23 - 2 = 8388606). So this
        // branch runs only when all 22 defaulted keys appeared.
        if (mask0 == (-8388607)) {
            // Here every defaulted key was read, so gender's null case has already thrown, and the
            // cast on gender only narrows its type.
            return ApiAnimatedSticker(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                gender = gender as String,
                backgroundColor = backgroundColor,
                translatedOTFText = translatedOTFText,
                currentVersion = currentVersion,
                useUserProvidedText = useUserProvidedText,
                isHeadSupported = isHeadSupported,
                enableWatermark = enableWatermark,
                fixedWidthFull = fixedWidthFull,
                fixedWidthMedium = fixedWidthMedium,
                fixedWidthSmall = fixedWidthSmall,
                fixedWidthTiny = fixedWidthTiny,
                impressionTrackers = impressionTrackers,
                shareTrackers = shareTrackers,
                rawResourcesURL = rawResourcesURL,
                shareURL = shareURL,
                customTextDetails = customTextDetails,
                customHeadDetails = customHeadDetails,
                watermarkDetails = watermarkDetails,
                shareTexts = shareTexts,
                enableShareTextInKeyboard = enableShareTextInKeyboard,
                watermarkType = watermarkType,
                shareTextSettings = shareTextSettings,
            )
        } else {
            // Parameters follow ApiAnimatedSticker's declaration order, then an Int bitmask and
            // the DefaultConstructorMarker that Kotlin adds to its synthetic defaults constructor.
            // A mismatch in count, order or primitive-versus-boxed type makes this lookup fail.
            val constructorRef = this.constructorRef ?: ApiAnimatedSticker::class.java.getDeclaredConstructor(
                Int::class.java,
                String::class.java,
                Int::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Boolean::class.java,
                Boolean::class.java,
                Boolean::class.java,

                FixedWidthResource::class.java,
                FixedWidthResource::class.java,
                FixedWidthResource::class.java,
                FixedWidthResource::class.java,

                List::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                CustomTextDetails::class.java,
                CustomHeadDetails::class.java,
                WatermarkDetails::class.java,
                List::class.java,
                Boolean::class.java,
                String::class.java,
                ShareTextSettings::class.java,

                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also {
                    // Cache the constructor so later calls skip the reflective lookup.
                    this.constructorRef = it
                }

            // mask0 tells the synthetic constructor which arguments to replace with defaults. For
            // example, JSON holding only id gives mask0 = -1, so the null passed for gender and
            // every other argument is replaced by the class defaults. The trailing null fills the
            // marker parameter.
            return constructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                gender,
                backgroundColor,
                translatedOTFText,
                currentVersion,
                useUserProvidedText,
                isHeadSupported,
                enableWatermark,
                fixedWidthFull,
                fixedWidthMedium,
                fixedWidthSmall,
                fixedWidthTiny,
                impressionTrackers,
                shareTrackers,
                rawResourcesURL,
                shareURL,
                customTextDetails,
                customHeadDetails,
                watermarkDetails,
                shareTexts,
                enableShareTextInKeyboard,
                watermarkType,
                shareTextSettings,

                mask0,
                null
            )
        }
    }

    /**
     * Writes each name followed by its value, in the same order as options. Nullable properties go
     * through nullable adapters, so a null value is passed on to the writer as a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiAnimatedSticker?) {
        // A null sticker is rejected here; a caller that needs to write null wraps this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("gender")
        stringAdapter.toJson(writer, value_.gender)
        writer.name("backgroundColor")
        intAtHexColorAdapter.toJson(writer, value_.backgroundColor)
        writer.name("translatedOTFText")
        nullableStringAdapter.toJson(writer, value_.translatedOTFText)
        writer.name("currentVersion")
        nullableIntAdapter.toJson(writer, value_.currentVersion)
        writer.name("useUserProvidedText")
        booleanAdapter.toJson(writer, value_.useUserProvidedText)
        writer.name("isHeadSupported")
        booleanAdapter.toJson(writer, value_.isHeadSupported)
        writer.name("enableWatermark")
        booleanAdapter.toJson(writer, value_.enableWatermark)
        writer.name("fixedWidthFull")
        nullableFixedWidthResourceAdapter.toJson(writer, value_.fixedWidthFull)
        writer.name("fixedWidthMedium")
        nullableFixedWidthResourceAdapter.toJson(writer, value_.fixedWidthMedium)
        writer.name("fixedWidthSmall")
        nullableFixedWidthResourceAdapter.toJson(writer, value_.fixedWidthSmall)
        writer.name("fixedWidthTiny")
        nullableFixedWidthResourceAdapter.toJson(writer, value_.fixedWidthTiny)
        writer.name("impressionTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value_.impressionTrackers)
        writer.name("shareTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value_.shareTrackers)
        writer.name("rawResourcesURL")
        nullableStringAdapter.toJson(writer, value_.rawResourcesURL)
        writer.name("shareURL")
        nullableStringAdapter.toJson(writer, value_.shareURL)
        writer.name("customTextDetails")
        nullableCustomTextDetailsAdapter.toJson(writer, value_.customTextDetails)
        writer.name("customHeadDetails")
        nullableCustomHeadDetailsAdapter.toJson(writer, value_.customHeadDetails)
        writer.name("watermarkDetails")
        nullableWatermarkDetailsAdapter.toJson(writer, value_.watermarkDetails)
        writer.name("shareTexts")
        nullableListOfShareTextsAdapter.toJson(writer, value_.shareTexts)
        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, value_.enableShareTextInKeyboard)
        writer.name("watermarkType")
        nullableStringAdapter.toJson(writer, value_.watermarkType)
        writer.name("shareTextSettings")
        nullableShareTextSettingsAdapter.toJson(writer, value_.shareTextSettings)
        writer.endObject()
    }
}
