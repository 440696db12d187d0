/*
 * Converts GenericContentDTO to and from a JSON object through Moshi. Each property goes through a
 * child adapter that is fetched from the Moshi instance once, when this adapter is built. fromJson
 * reads the object's keys in any order, matches each one against a fixed name table and stores the
 * value in a local. It also records in a bit mask which of the last four properties appeared. If
 * all four appeared it calls the constructor directly; otherwise it builds the object through
 * Kotlin's default-argument constructor, which it finds by reflection and caches in a volatile
 * field. toJson writes all twelve properties back in table order.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
internal class GenericContentDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenericContentDTO>() {
    /**
     * A name's position in this table is the number selectName returns, and that number picks the
     * when branch in fromJson. Reordering or inserting a key means renumbering those branches to
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "assetDeeplink",
        "assetURL", "assetAspectRatio", "assetClickTrackers", "cta", "iconImageURL",
        "impressionTrackers", "enableShareTextInKeyboard", "shareTexts", "watermarkType",
        "enableWatermark")

    /**
     * This adapter is requested for the primitive int type. fromJson turns a null result from it
     * into an unexpectedNull error, because id is required.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * The Deeplink qualifier with source "generic" makes Moshi use the adapter registered for that
     * annotation instead of the plain string adapter. If no such adapter is registered, Moshi
     * fails while this adapter is being built.
     */
    private val nullableStringAtDeeplinkAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(Deeplink(source = "generic")), "assetDeeplink")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "assetURL")

    /**
     * The boxed Float type is requested so that assetAspectRatio can hold null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "assetAspectRatio")

    /**
     * Shared by assetClickTrackers and impressionTrackers, since both are nullable lists of
     * Tracker.
     */
    private val nullableListOfTrackerAdapter: JsonAdapter<List<Tracker>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java),
        emptySet(), "assetClickTrackers")

    private val nullableCtaAdapter: JsonAdapter<GenericContentDTO.Cta?> =
        moshi.adapter(GenericContentDTO.Cta::class.java, emptySet(), "cta")

    /**
     * Used for both iconImageURL and watermarkType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "iconImageURL")

    /**
     * Shared by the two boolean flags, enableShareTextInKeyboard and enableWatermark.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "enableShareTextInKeyboard")

    private val nullableListOfShareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java),
        emptySet(), "shareTexts")

    /**
     * Capacity 39 is exactly the length of GeneratedJsonAdapter(GenericContentDTO), so the builder
     * never has to grow.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("GenericContentDTO").append(')') }

    /**
     * Reads one JSON object. A key seen twice keeps its last value, and unknown keys are skipped.
     * id and assetURL must be present and non-null, or a JsonDataException from Util is thrown.
     */
    override fun fromJson(reader: JsonReader): GenericContentDTO {
        var id: Int? = null
        var assetDeeplink: String? = null
        var assetURL: String? = null
        var assetAspectRatio: Float? = null
        var assetClickTrackers: List<Tracker>? = null
        var cta: GenericContentDTO.Cta? = null
        var iconImageURL: String? = null
        var impressionTrackers: List<Tracker>? = null
        // These false values are placeholders. When a flag's key is absent, its mask bit stays set
        // and the default-argument constructor uses the declared default instead.
        var enableShareTextInKeyboard: Boolean = false
        var shareTexts: List<ShareTexts>? = null
        var watermarkType: String? = null
        var enableWatermark: Boolean = false
        // All bits start set. Each of the four defaulted properties clears its own bit when its
        // key appears: bit 8 for enableShareTextInKeyboard, 9 for shareTexts, 10 for watermarkType
        // and 11 for enableWatermark. A bit still set means "use the default".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    assetDeeplink = nullableStringAtDeeplinkAdapter.fromJson(reader)
                }
                2 -> assetURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetURL",
                        "assetURL", reader)
                3 -> {
                    assetAspectRatio = nullableFloatAdapter.fromJson(reader)
                }
                4 -> {
                    assetClickTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                }
                5 -> {
                    cta = nullableCtaAdapter.fromJson(reader)
                }
                6 -> {
                    iconImageURL = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    impressionTrackers = nullableListOfTrackerAdapter.fromJson(reader)
                }
                8 -> {
                    enableShareTextInKeyboard = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    shareTexts = nullableListOfShareTextsAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null is
                    // kept rather than replaced by the default. The same holds for watermarkType.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    watermarkType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    enableWatermark = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff0ff is -1 with bits 8 to 11 cleared, which means all four defaulted keys were
        // present and the primary constructor can be called without reflection. For example, JSON
        // carrying only id and assetURL leaves mask0 at -1 and takes the reflective branch.
        return if (mask0 == 0xfffff0ff.toInt()) {
            GenericContentDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                assetDeeplink = assetDeeplink,
                assetURL = assetURL ?: throw Util.missingProperty("assetURL", "assetURL", reader),
                assetAspectRatio = assetAspectRatio,
                assetClickTrackers = assetClickTrackers,
                cta = cta,
                iconImageURL = iconImageURL,
                impressionTrackers = impressionTrackers,
                enableShareTextInKeyboard = enableShareTextInKeyboard,
                shareTexts = shareTexts,
                watermarkType = watermarkType,
                enableWatermark = enableWatermark
            )
        } else {
            // The default-argument constructor takes the twelve properties, then the int mask,
            // then a marker parameter. It is looked up on the first call that needs it and then
            // reused from constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GenericContentDTO> = this.constructorRef ?:
                GenericContentDTO::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, Float::class.javaObjectType,
                List::class.java, GenericContentDTO.Cta::class.java, String::class.java,
                List::class.java, Boolean::class.javaPrimitiveType, List::class.java,
                String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 tells the constructor which parameters to replace with their defaults, and the
            // final null fills the marker slot.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                assetDeeplink,
                assetURL ?: throw Util.missingProperty("assetURL", "assetURL", reader),
                assetAspectRatio,
                assetClickTrackers,
                cta,
                iconImageURL,
                impressionTrackers,
                enableShareTextInKeyboard,
                shareTexts,
                watermarkType,
                enableWatermark,
                mask0,
                null
            )
        }
    }

    /**
     * Every property is written, nulls included. Whether null-valued names actually appear in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: GenericContentDTO?) {
        // A null DTO is rejected rather than written as JSON null. Callers that need null support
        // wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("assetDeeplink")
        nullableStringAtDeeplinkAdapter.toJson(writer, value.assetDeeplink)
        writer.name("assetURL")
        stringAdapter.toJson(writer, value.assetURL)
        writer.name("assetAspectRatio")
        nullableFloatAdapter.toJson(writer, value.assetAspectRatio)
        writer.name("assetClickTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value.assetClickTrackers)
        writer.name("cta")
        nullableCtaAdapter.toJson(writer, value.cta)
        writer.name("iconImageURL")
        nullableStringAdapter.toJson(writer, value.iconImageURL)
        writer.name("impressionTrackers")
        nullableListOfTrackerAdapter.toJson(writer, value.impressionTrackers)
        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, value.enableShareTextInKeyboard)
        writer.name("shareTexts")
        nullableListOfShareTextsAdapter.toJson(writer, value.shareTexts)
        writer.name("watermarkType")
        nullableStringAdapter.toJson(writer, value.watermarkType)
        writer.name("enableWatermark")
        booleanAdapter.toJson(writer, value.enableWatermark)
        writer.endObject()
    }

    /**
     * Volatile, so a constructor cached by one thread is visible to others. Concurrent first calls
     * may each do the lookup, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<GenericContentDTO>? = null
}
