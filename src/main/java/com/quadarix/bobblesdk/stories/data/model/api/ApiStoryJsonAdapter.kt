/*
 * Converts between JSON objects and ApiStory values with Moshi, reading fields in any order and
 * writing them back in a fixed order. While reading, fromJson collects each known field into a
 * local variable and clears one bit in an int mask for each field that has a constructor default.
 * When every such field is present, it calls the ApiStory constructor directly. Otherwise it
 * reflectively looks up the Kotlin defaults constructor once, caches it in constructorRef, and
 * passes the mask so that absent fields get their defaults. The per-type adapters are resolved
 * from the given Moshi once and shared by both directions.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import java.lang.reflect.Constructor

public class ApiStoryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiStory>() {
    /**
     * The position of each name here is the index selectName returns, so it must stay in step with
     * the numbered branches in fromJson and the bit positions in mask0. The JSON key "actors"
     * fills the headDetails property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "contentType",
        "actors",
        "textBubbles",
        "watermarkDetails",
        "rawResourcesURL",
        "displayInterval",
        "enableWatermark",
        "isHeadSupported",
        "fixedWidthFull",
        "fixedWidthMedium",
        "fixedWidthSmall",
        "numShares",
        "orientation",
        "enableShareTextInKeyboard",
        "shareText",
        "shareTexts",
        "title",
        "videoDetails",
        "forceEnableStoryOfTheDayNotification",
        "ctaDetails"
    )

    /**
     * Each adapter below serves every field of its type, such as stringAdapter for both
     * contentType and title; the trailing string only labels the lookup.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "contentType")

    private val listOfApiHeadDetailsAdapter: JsonAdapter<List<ApiHeadDetails>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiHeadDetails::class.java), emptySet(), "headDetails")

    private val listOfApiTextBubbleAdapter: JsonAdapter<List<ApiTextBubble>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiTextBubble::class.java), emptySet(), "textBubbles")

    private val nullableWatermarkDetailsAdapter: JsonAdapter<WatermarkDetails?> =
        moshi.adapter(WatermarkDetails::class.java, emptySet(), "watermarkDetails")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "rawResourcesURL")

    /**
     * The boxed Integer type lets this adapter yield null, which displayInterval and numShares
     * accept.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "displayInterval")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enableWatermark")

    private val nullableFixedWidthResourceStoryAdapter: JsonAdapter<ApiMascotHeadStory.FixedWidthResourceStory?> =
        moshi.adapter(ApiMascotHeadStory.FixedWidthResourceStory::class.java, emptySet(), "fixedWidthFull")

    private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java), emptySet(), "shareTexts")

    private val nullableVideoDetailsAdapter: JsonAdapter<VideoDetails?> =
        moshi.adapter(VideoDetails::class.java, emptySet(), "videoDetails")

    private val nullableCtaDetailsAdapter: JsonAdapter<CtaDetails?> =
        moshi.adapter(CtaDetails::class.java, emptySet(), "ctaDetails")

    /**
     * Holds the reflectively found defaults constructor after its first lookup. Concurrent first
     * calls may each look it up, and any of the results can be stored.
     */
    @Volatile
    private var constructorRef: Constructor<ApiStory>? = null

    public override fun toString(): String {
        return "GeneratedJsonAdapter(ApiStory)"
    }

    /**
     * Absent fields keep their null or false starting values. Unknown keys are skipped. A repeated
     * key overwrites the earlier value, and its bit stays cleared.
     */
    public override fun fromJson(reader: JsonReader): ApiStory {
        var id: Int? = null
        var contentType: String? = null
        var headDetails: List<ApiHeadDetails>? = null
        var textBubbles: List<ApiTextBubble>? = null
        var watermarkDetails: WatermarkDetails? = null
        var rawResourcesURL: String? = null
        var displayInterval: Int? = null
        // These false values are only placeholders when the key is absent, because the defaults
        // constructor replaces them whenever their bit is still set.
        var enableWatermark: Boolean = false
        var isHeadSupported: Boolean = false
        var fixedWidthFull: ApiMascotHeadStory.FixedWidthResourceStory? = null
        var fixedWidthMedium: ApiMascotHeadStory.FixedWidthResourceStory? = null
        var fixedWidthSmall: ApiMascotHeadStory.FixedWidthResourceStory? = null
        var numShares: Int? = null
        var orientation: String? = null
        var enableShareTextInKeyboard: Boolean = false
        var shareText: String? = null
        var shareTexts: List<ShareTexts>? = null
        var title: String? = null
        var videoDetails: VideoDetails? = null
        var forceEnableStoryOfTheDayNotification: Boolean = false
        var ctaDetails: CtaDetails? = null
        // A bit is cleared for every parameter with a default value that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A name that matches no option returns -1, and that name and its value are both
            // skipped.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a non-null property throws here, while a missing
                    // key is only reported after the object ends.
                    id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    contentType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contentType", "contentType", reader)
                }
                2 -> {
                    headDetails = listOfApiHeadDetailsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("headDetails", "actors", reader)
                    // The bit index equals the constructor parameter position: headDetails is the
                    // third parameter, so bit 2 with value 4 is cleared.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    textBubbles = listOfApiTextBubbleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("textBubbles", "textBubbles", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // For nullable fields, an explicit null still clears the bit, so null is
                    // passed to the constructor instead of the default.
                    watermarkDetails = nullableWatermarkDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    rawResourcesURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    // No bit is cleared for displayInterval, so bit 6 stays set and the value
                    // read, or null, is passed as it is.
                    displayInterval = nullableIntAdapter.fromJson(reader)
                }
                7 -> {
                    enableWatermark = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    isHeadSupported = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isHeadSupported", "isHeadSupported", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    fixedWidthFull = nullableFixedWidthResourceStoryAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    fixedWidthMedium = nullableFixedWidthResourceStoryAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    fixedWidthSmall = nullableFixedWidthResourceStoryAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    numShares = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    orientation = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    enableShareTextInKeyboard = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    shareText = nullableStringAdapter.fromJson(reader)
                    // -32769 is 32768.inv(), clearing bit 15; the negative literals below clear
                    // bits 16, 18 and 19 in the same way.
                    mask0 = mask0 and -32769
                }
                16 -> {
                    shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
                    mask0 = mask0 and -65537
                }
                17 -> {
                    // title clears no bit, so if the key is absent the value stays null and
                    // missingProperty is thrown at construction.
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                }
                18 -> {
                    videoDetails = nullableVideoDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and -262145
                }
                19 -> {
                    forceEnableStoryOfTheDayNotification = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "forceEnableStoryOfTheDayNotification",
                            "forceEnableStoryOfTheDayNotification",
                            reader
                        )
                    mask0 = mask0 and -524289
                }
                20 -> {
                    // ctaDetails clears no bit, so bit 20 stays set and the value read, or null,
                    // is passed unchanged.
                    ctaDetails = nullableCtaDetailsAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -917437 is -1 with bits 2–5, 7–16, 18 and 19 cleared (4+8+…+524288 = 917436). If only
        // "orientation" is absent, bit 13 stays set and mask0 is -909245. That does not match, so
        // the reflective path is taken. Reaching this branch means bits 2 and 3 were cleared,
        // which only happens after a non-null list was read, so the casts below hold.
        if (mask0 == -917437) {
            // Every defaulted parameter was present, so the primary constructor can be used
            return ApiStory(
                id ?: throw Util.missingProperty("id", "id", reader),
                contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
                headDetails as List<ApiHeadDetails>,
                textBubbles as List<ApiTextBubble>,
                watermarkDetails,
                rawResourcesURL,
                displayInterval,
                enableWatermark,
                isHeadSupported,
                fixedWidthFull,
                fixedWidthMedium,
                fixedWidthSmall,
                numShares,
                orientation,
                enableShareTextInKeyboard,
                shareText,
                shareTexts,
                title ?: throw Util.missingProperty("title", "title", reader),
                videoDetails,
                forceEnableStoryOfTheDayNotification,
                ctaDetails
            )
        }

        // Fall back to the synthetic defaults constructor, which applies defaults for the cleared bits
        val localConstructor: Constructor<ApiStory> = this.constructorRef
            ?: ApiStory::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                List::class.java,
                WatermarkDetails::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                ApiMascotHeadStory.FixedWidthResourceStory::class.java,
                ApiMascotHeadStory.FixedWidthResourceStory::class.java,
                ApiMascotHeadStory.FixedWidthResourceStory::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                String::class.java,
                VideoDetails::class.java,
                Boolean::class.javaPrimitiveType,
                CtaDetails::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The trailing mask0 tells the defaults constructor which parameters to replace with their
        // defaults. The final null fills the marker parameter. id, contentType and title still
        // have to be present.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
            headDetails,
            textBubbles,
            watermarkDetails,
            rawResourcesURL,
            displayInterval,
            enableWatermark,
            isHeadSupported,
            fixedWidthFull,
            fixedWidthMedium,
            fixedWidthSmall,
            numShares,
            orientation,
            enableShareTextInKeyboard,
            shareText,
            shareTexts,
            title ?: throw Util.missingProperty("title", "title", reader),
            videoDetails,
            forceEnableStoryOfTheDayNotification,
            ctaDetails,
            mask0,
            null
        )
    }

    /**
     * Writes all 21 properties in the order of options, so the output can be read back by
     * fromJson.
     */
    public override fun toJson(writer: JsonWriter, value: ApiStory?) {
        if (value == null) {
            // Only non-null values can be written. A null has to be handled by a nullSafe wrapper
            // around this adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            intAdapter.toJson(writer, value.id)
            writer.name("contentType")
            stringAdapter.toJson(writer, value.contentType)
            // headDetails is written under "actors", the same key fromJson reads it from.
            writer.name("actors")
            listOfApiHeadDetailsAdapter.toJson(writer, value.headDetails)
            writer.name("textBubbles")
            listOfApiTextBubbleAdapter.toJson(writer, value.textBubbles)
            writer.name("watermarkDetails")
            nullableWatermarkDetailsAdapter.toJson(writer, value.watermarkDetails)
            writer.name("rawResourcesURL")
            nullableStringAdapter.toJson(writer, value.rawResourcesURL)
            writer.name("displayInterval")
            nullableIntAdapter.toJson(writer, value.displayInterval)
            writer.name("enableWatermark")
            booleanAdapter.toJson(writer, value.enableWatermark)
            writer.name("isHeadSupported")
            booleanAdapter.toJson(writer, value.isHeadSupported)
            writer.name("fixedWidthFull")
            nullableFixedWidthResourceStoryAdapter.toJson(writer, value.fixedWidthFull)
            writer.name("fixedWidthMedium")
            nullableFixedWidthResourceStoryAdapter.toJson(writer, value.fixedWidthMedium)
            writer.name("fixedWidthSmall")
            nullableFixedWidthResourceStoryAdapter.toJson(writer, value.fixedWidthSmall)
            writer.name("numShares")
            nullableIntAdapter.toJson(writer, value.numShares)
            writer.name("orientation")
            nullableStringAdapter.toJson(writer, value.orientation)
            writer.name("enableShareTextInKeyboard")
            booleanAdapter.toJson(writer, value.enableShareTextInKeyboard)
            writer.name("shareText")
            nullableStringAdapter.toJson(writer, value.shareText)
            writer.name("shareTexts")
            nullableListOfShareTextsAdapter.toJson(writer, value.shareTexts)
            writer.name("title")
            stringAdapter.toJson(writer, value.title)
            writer.name("videoDetails")
            nullableVideoDetailsAdapter.toJson(writer, value.videoDetails)
            writer.name("forceEnableStoryOfTheDayNotification")
            booleanAdapter.toJson(writer, value.forceEnableStoryOfTheDayNotification)
            writer.name("ctaDetails")
            nullableCtaDetailsAdapter.toJson(writer, value.ctaDetails)
            writer.endObject()
        }
    }
}
