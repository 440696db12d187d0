/*
 * Converts MemeModel to and from JSON with Moshi, mapping eight JSON names to field indices and
 * reusing one child adapter per field type. fromJson reads keys in any order, skips unknown ones,
 * and records in a bit mask which of the three defaulted fields appeared. If all three appeared it
 * calls the constructor directly. Otherwise it calls Kotlin's synthetic defaults constructor,
 * found by reflection once and then cached, so absent fields take MemeModel's defaults. toJson
 * emits the fields in a fixed order.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor

public class MemeModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MemeModel>() {
    /**
     * A name's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; reordering it would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("externalMemeId",
            "impressionTrackers", "previewImageFull", "provider", "shareTrackers",
            "enableShareTextInKeyboard", "shareTexts", "enableWatermark")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "externalMemeId")

    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            Tracker::class.java), emptySet(), "impressionTrackers")

    private val previewImageFullAdapter: JsonAdapter<PreviewImageFull> =
            moshi.adapter(PreviewImageFull::class.java, emptySet(), "previewImageFull")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "enableShareTextInKeyboard")

    private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java), emptySet(), "shareTexts")

    @Volatile
    private var constructorRef: Constructor<MemeModel>? = null

    /**
     * Capacity 31 is the exact length of the result: 21 characters for the prefix, 9 for MemeModel
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("MemeModel").append(')') }

    override fun fromJson(reader: JsonReader): MemeModel {
        var externalMemeId: String? = null
        var impressionTrackers: List<Tracker>? = null
        var previewImageFull: PreviewImageFull? = null
        var provider: String? = null
        var shareTrackers: List<Tracker>? = null
        // false is only a placeholder; if the key is absent its mask bit stays set and the
        // defaults constructor uses MemeModel's default instead of this value.
        var enableShareTextInKeyboard: Boolean? = false
        var shareTexts: List<ShareTexts>? = null
        var enableWatermark: Boolean? = false
        // All 32 bits start set. Bits 5, 6 and 7 match the constructor positions of
        // enableShareTextInKeyboard, shareTexts and enableWatermark, and each is cleared when that
        // key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> externalMemeId = nullableStringAdapter.fromJson(reader)
                1 -> impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                // previewImageFull is required. An explicit JSON null throws here, while a missing
                // key throws only at construction. If a key repeats in the input, the later value
                // overwrites the earlier one.
                2 -> previewImageFull = previewImageFullAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("previewImageFull", "previewImageFull", reader)

                3 -> provider = nullableStringAdapter.fromJson(reader)
                4 -> shareTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                5 -> {
                    enableShareTextInKeyboard = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)

                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    enableWatermark = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableWatermark",
                            "enableWatermark", reader)

                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff1f is -1 with bits 5, 6 and 7 (0xe0) cleared, so the direct call happens only
        // when all three defaulted keys were read. Example: input with only enableWatermark leaves
        // mask0 at 0xffffff7f, which takes the reflective branch.
        if (mask0 == 0xffffff1f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MemeModel(
                    externalMemeId = externalMemeId,
                    impressionTrackers = impressionTrackers,
                    previewImageFull = previewImageFull ?: throw Util.missingProperty("previewImageFull",
                            "previewImageFull", reader),
                    provider = provider,
                    shareTrackers = shareTrackers,
                    enableShareTextInKeyboard = enableShareTextInKeyboard!!,
                    shareTexts = shareTexts,
                    enableWatermark = enableWatermark!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached)
            val localConstructor: Constructor<MemeModel> = this.constructorRef ?:
                    MemeModel::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, PreviewImageFull::class.java, String::class.java, List::class.java,
                    Boolean::class.javaPrimitiveType, List::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with defaults.
            // In the example above bits 5 and 6 are still set, so enableShareTextInKeyboard and
            // shareTexts get MemeModel's defaults while enableWatermark keeps the parsed value.
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                externalMemeId,
                impressionTrackers,
                previewImageFull ?: throw Util.missingProperty("previewImageFull", "previewImageFull", reader),
                provider,
                shareTrackers,
                enableShareTextInKeyboard,
                shareTexts,
                enableWatermark,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on null rather than writing a JSON null; callers that need null output wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: MemeModel?): Unit = writer.run {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("externalMemeId")
        nullableStringAdapter.toJson(writer, value.externalMemeId)
        name("impressionTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value.impressionTrackers)
        name("previewImageFull")
        previewImageFullAdapter.toJson(writer, value.previewImageFull)
        name("provider")
        nullableStringAdapter.toJson(writer, value.provider)
        name("shareTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value.shareTrackers)
        name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, value.enableShareTextInKeyboard)
        name("shareTexts")
        nullableListOfShareTextsAdapter.toJson(writer, value.shareTexts)
        name("enableWatermark")
        booleanAdapter.toJson(writer, value.enableWatermark)
        endObject()
    }
}
