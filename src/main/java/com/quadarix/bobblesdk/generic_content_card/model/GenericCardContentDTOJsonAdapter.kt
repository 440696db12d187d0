/*
 * Converts GenericCardContentDTO to and from JSON with Moshi, passing each property to an adapter
 * taken from the Moshi instance when the adapter is built. fromJson walks the object key by key
 * and matches each name to its index in options, storing the value in a local variable. mask0
 * records which of the three properties with defaults were seen, and that decides whether the DTO
 * is built with its plain constructor or with the cached synthetic defaults constructor. toJson
 * writes all eighteen properties in the same fixed order as options.
 */
package com.quadarix.bobblesdk.generic_content_card.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink
import com.quadarix.bobblesdk.genericcontent.model.ShareTexts
import java.lang.reflect.Constructor

internal class GenericCardContentDTOJsonAdapter(moshi: Moshi) : JsonAdapter<GenericCardContentDTO>() {
    @Volatile
    private var constructorRef: Constructor<GenericCardContentDTO>? = null

    /**
     * selectName returns a name's index in this list, so this order must match the numbered
     * branches in fromJson and the constructor's parameter order used for mask bits. For example,
     * enableShareTextInKeyboard is index 13 and its default bit is 1 shl 13.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "aspectRatio", "assetURL",
            "assetWidthPercentage", "backgroundColor", "body", "bodyTextColor", "deeplink", "subTextColor",
            "subtext", "title", "titleTextColor", "shareTexts", "enableShareTextInKeyboard", "clickTrackers",
            "impressionTrackers", "watermarkType", "enableWatermark")

    /**
     * Used only for id. The last argument is the property name Moshi reports if the lookup fails.
     * The Kotlin type does not stop fromJson from returning null on a JSON null, so fromJson
     * checks for it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by aspectRatio and assetWidthPercentage. It uses the boxed Float type so that a JSON
     * null becomes null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
            "aspectRatio")

    /**
     * Shared by assetURL, body, subtext, title and watermarkType; the name given only labels the
     * first of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "assetURL")

    /**
     * Shared by the four color properties backgroundColor, bodyTextColor, subTextColor and
     * titleTextColor.
     */
    private val nullableThemeBasedColorAdapter: JsonAdapter<ThemeBasedColor?> =
            moshi.adapter(ThemeBasedColor::class.java, emptySet(), "backgroundColor")

    /**
     * Carries the Deeplink qualifier with source genericCard, so Moshi uses the adapter registered
     * for that qualifier, not the plain string adapter, both when reading and when writing
     * deeplink.
     */
    private val nullableStringAtDeeplinkAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, setOf(Deeplink(source = "genericCard")), "deeplink")

    private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java), emptySet(),
                    "shareTexts")

    /**
     * Shared by both boolean flags; fromJson rejects a JSON null for either one.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "enableShareTextInKeyboard")

    /**
     * Shared by clickTrackers and impressionTrackers.
     */
    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(),
                    "clickTrackers")

    /**
     * Capacity 43 is the exact length of the result: 21 for the prefix, 21 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("GenericCardContentDTO").append(')')
    }

    /**
     * Needs the next token to be an object. An unknown key is skipped and a repeated key
     * overwrites the earlier value. id must be present and non-null, while the two booleans may be
     * absent but never null.
     */
    override fun fromJson(reader: JsonReader): GenericCardContentDTO {
        var id: String? = null
        var aspectRatio: Float? = null
        var assetURL: String? = null
        var assetWidthPercentage: Float? = null
        var backgroundColor: ThemeBasedColor? = null
        var body: String? = null
        var bodyTextColor: ThemeBasedColor? = null
        var deeplink: String? = null
        var subTextColor: ThemeBasedColor? = null
        var subtext: String? = null
        var title: String? = null
        var titleTextColor: ThemeBasedColor? = null
        var shareTexts: List<ShareTexts>? = null
        // Starts at false only so that the value can be unboxed. When the key is absent, its mask
        // bit stays set and the synthetic constructor uses the DTO's own default instead.
        var enableShareTextInKeyboard: Boolean? = false
        var clickTrackers: List<Tracker>? = null
        var impressionTrackers: List<Tracker>? = null
        var watermarkType: String? = null
        var enableWatermark: Boolean? = false
        // Starts with every bit set, and bit i set means constructor parameter i was not read.
        // Only bits 13, 16 and 17, for the three properties with defaults, are ever cleared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A JSON null for id fails here at once, while an absent id fails only at
                    // construction, with missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> aspectRatio = nullableFloatAdapter.fromJson(reader)
                2 -> assetURL = nullableStringAdapter.fromJson(reader)
                3 -> assetWidthPercentage = nullableFloatAdapter.fromJson(reader)
                4 -> backgroundColor = nullableThemeBasedColorAdapter.fromJson(reader)
                5 -> body = nullableStringAdapter.fromJson(reader)
                6 -> bodyTextColor = nullableThemeBasedColorAdapter.fromJson(reader)
                7 -> deeplink = nullableStringAtDeeplinkAdapter.fromJson(reader)
                8 -> subTextColor = nullableThemeBasedColorAdapter.fromJson(reader)
                9 -> subtext = nullableStringAdapter.fromJson(reader)
                10 -> title = nullableStringAdapter.fromJson(reader)
                11 -> titleTextColor = nullableThemeBasedColorAdapter.fromJson(reader)
                12 -> shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
                13 -> {
                    enableShareTextInKeyboard = booleanAdapter.fromJson(reader)
                    if (enableShareTextInKeyboard == null) {
                        throw Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard",
                                reader)
                    }
                    // Clears bit 13 (0x2000) to record that enableShareTextInKeyboard was read.
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> clickTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                15 -> impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                16 -> {
                    watermarkType = nullableStringAdapter.fromJson(reader)
                    // Clears bit 16 even when the value is a JSON null, so an explicit null
                    // replaces the property's default instead of falling back to it.
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    enableWatermark = booleanAdapter.fromJson(reader)
                    if (enableWatermark == null) {
                        throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
                    }
                    // Clears bit 17 (0x20000) to record that enableWatermark was read.
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffcdfff is -1 with bits 13, 16 and 17 cleared, so the direct path runs only when all
        // three defaulted properties appeared. The !! on the booleans cannot throw here, because a
        // null would already have thrown when it was read. Example: an object with only id and
        // enableWatermark leaves mask0 at 0xfffdffff and takes the reflective path.
        if (mask0 == 0xfffcdfff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return GenericCardContentDTO(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    aspectRatio = aspectRatio,
                    assetURL = assetURL,
                    assetWidthPercentage = assetWidthPercentage,
                    backgroundColor = backgroundColor,
                    body = body,
                    bodyTextColor = bodyTextColor,
                    deeplink = deeplink,
                    subTextColor = subTextColor,
                    subtext = subtext,
                    title = title,
                    titleTextColor = titleTextColor,
                    shareTexts = shareTexts,
                    enableShareTextInKeyboard = enableShareTextInKeyboard!!,
                    clickTrackers = clickTrackers,
                    impressionTrackers = impressionTrackers,
                    watermarkType = watermarkType,
                    enableWatermark = enableWatermark!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<GenericCardContentDTO> = this.constructorRef ?:
                    GenericCardContentDTO::class.java.getDeclaredConstructor(String::class.java,
                            Float::class.javaObjectType, String::class.java, Float::class.javaObjectType,
                            ThemeBasedColor::class.java, String::class.java, ThemeBasedColor::class.java,
                            String::class.java, ThemeBasedColor::class.java, String::class.java, String::class.java,
                            ThemeBasedColor::class.java, List::class.java, Boolean::class.javaPrimitiveType,
                            List::class.java, List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Stores the constructor so later calls skip getDeclaredConstructor. Its
                        // parameter list is the eighteen property types, then the Int mask, then
                        // the marker type.
                        this.constructorRef = it
                    }
            // Arguments follow the declared order, then mask0, whose set bits make the synthetic
            // constructor use defaults for those parameters, then null in the marker slot. A
            // missing id still throws missingProperty before the call.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    aspectRatio,
                    assetURL,
                    assetWidthPercentage,
                    backgroundColor,
                    body,
                    bodyTextColor,
                    deeplink,
                    subTextColor,
                    subtext,
                    title,
                    titleTextColor,
                    shareTexts,
                    enableShareTextInKeyboard,
                    clickTrackers,
                    impressionTrackers,
                    watermarkType,
                    enableWatermark,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes every property on each call, in options order, and passes nulls to the nullable
     * adapters. Whether a null property shows up in the output depends on the writer's
     * serializeNulls setting. A null DTO is rejected; wrap the adapter in nullSafe() to allow one.
     */
    override fun toJson(writer: JsonWriter, value: GenericCardContentDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("aspectRatio")
        nullableFloatAdapter.toJson(writer, value.aspectRatio)
        writer.name("assetURL")
        nullableStringAdapter.toJson(writer, value.assetURL)
        writer.name("assetWidthPercentage")
        nullableFloatAdapter.toJson(writer, value.assetWidthPercentage)
        writer.name("backgroundColor")
        nullableThemeBasedColorAdapter.toJson(writer, value.backgroundColor)
        writer.name("body")
        nullableStringAdapter.toJson(writer, value.body)
        writer.name("bodyTextColor")
        nullableThemeBasedColorAdapter.toJson(writer, value.bodyTextColor)
        writer.name("deeplink")
        nullableStringAtDeeplinkAdapter.toJson(writer, value.deeplink)
        writer.name("subTextColor")
        nullableThemeBasedColorAdapter.toJson(writer, value.subTextColor)
        writer.name("subtext")
        nullableStringAdapter.toJson(writer, value.subtext)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("titleTextColor")
        nullableThemeBasedColorAdapter.toJson(writer, value.titleTextColor)
        writer.name("shareTexts")
        nullableListOfShareTextsAdapter.toJson(writer, value.shareTexts)
        writer.name("enableShareTextInKeyboard")
        // Both booleans are non-null properties, so each is always written as a value.
        booleanAdapter.toJson(writer, value.enableShareTextInKeyboard)
        writer.name("clickTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value.clickTrackers)
        writer.name("impressionTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value.impressionTrackers)
        writer.name("watermarkType")
        nullableStringAdapter.toJson(writer, value.watermarkType)
        writer.name("enableWatermark")
        booleanAdapter.toJson(writer, value.enableWatermark)
        writer.endObject()
    }
}
