/*
 * Converts between ApiAnimatedStickerPack and JSON objects with ten named keys. Reading fills
 * local variables from the known keys, skips the rest, and records in a bit mask which of the six
 * defaulted properties appeared. If all six appeared it calls the constructor directly; otherwise
 * it reflectively calls the synthetic defaults constructor with that mask, caching it in a
 * volatile field. Writing emits every key in a fixed order through the adapter for each type.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiAnimatedStickerPackJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiAnimatedStickerPack>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson depend on it,
     * so reordering or inserting names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
        "sku", "banner", "icon", "shareURL", "isHeadSupported", "requireUserHead",
        "allowUserDelete")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableBannerAdapter: JsonAdapter<Banner?> = moshi.adapter(Banner::class.java,
        emptySet(), "banner")

    private val nullableIconAdapter: JsonAdapter<Icon?> = moshi.adapter(Icon::class.java, emptySet(),
        "icon")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isHeadSupported")

    /**
     * Looked up with the boxed class so allowUserDelete can hold null, unlike the two flags read
     * through booleanAdapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "allowUserDelete")

    /**
     * Caches the reflectively found defaults constructor; volatile so one thread's stored value is
     * seen by others, while concurrent first calls may each look it up before one stores it.
     */
    @Volatile
    private var constructorRef: Constructor<ApiAnimatedStickerPack>? = null

    /**
     * Capacity 44 is the built text's length: 21 for the prefix, 22 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ApiAnimatedStickerPack").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiAnimatedStickerPack {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var sku: String? = null
        var banner: Banner? = null
        var icon: Icon? = null
        var shareURL: String? = null
        // These start at false, not null, so the defaults constructor's primitive boolean slots
        // never get null when the key is absent; the set mask bit then makes it ignore this value.
        var isHeadSupported: Boolean? = false
        var requireUserHead: Boolean? = false
        var allowUserDelete: Boolean? = null
        // All bits start set; reading the parameter at index 4 through 9 clears that bit, so a bit
        // still set means use the declared default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys have both name and value consumed so the reader stays aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for id throws at once; id clears no mask bit, so an absent id is
                // caught only after the loop, as a missing property.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> sku = nullableStringAdapter.fromJson(reader)
                4 -> {
                    banner = nullableBannerAdapter.fromJson(reader)
                    // Clearing 0x10 (bit 4) marks banner as supplied even when its JSON value is
                    // null, so an explicit null overrides the default.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    icon = nullableIconAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    shareURL = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    isHeadSupported = booleanAdapter.fromJson(reader)
                    if (isHeadSupported == null) {
                        throw Util.unexpectedNull(
                            "isHeadSupported", "isHeadSupported",
                            reader
                        )
                    }
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    requireUserHead = booleanAdapter.fromJson(reader)
                    if (requireUserHead == null) {
                        throw Util.unexpectedNull(
                            "requireUserHead", "requireUserHead",
                            reader
                        )
                    }
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    allowUserDelete = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffc0f is -1 with bits 4 to 9 cleared, so it matches only when all six defaulted
        // keys were read. Example: with only allowUserDelete missing, bit 9 stays set, the mask is
        // 0xfffffe0f and the reflective path runs.
        if (mask == 0xfffffc0f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ApiAnimatedStickerPack(
                id = id ?: throw Util.missingProperty(
                    "id", "id",
                    reader
                ),
                name = name,
                description = description,
                sku = sku,
                banner = banner,
                icon = icon,
                shareURL = shareURL,
                isHeadSupported = isHeadSupported!!,
                requireUserHead = requireUserHead!!,
                allowUserDelete = allowUserDelete
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ApiAnimatedStickerPack> =
                this.constructorRef ?: ApiAnimatedStickerPack::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java,
                    Banner::class.java, Icon::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, then the mask, then null for the
            // marker parameter that singles out the synthetic constructor.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty(
                    "id", "id", reader
                ),
                name,
                description,
                sku,
                banner,
                icon,
                shareURL,
                isHeadSupported,
                requireUserHead,
                allowUserDelete,
                mask,
                null
            )
        }
    }

    /**
     * Every key is written in the same order as options; nulls go to the nullable delegates, and
     * whether they appear depends on the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value_: ApiAnimatedStickerPack?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("sku")
        nullableStringAdapter.toJson(writer, value_.sku)
        writer.name("banner")
        nullableBannerAdapter.toJson(writer, value_.banner)
        writer.name("icon")
        nullableIconAdapter.toJson(writer, value_.icon)
        writer.name("shareURL")
        nullableStringAdapter.toJson(writer, value_.shareURL)
        writer.name("isHeadSupported")
        booleanAdapter.toJson(writer, value_.isHeadSupported)
        writer.name("requireUserHead")
        booleanAdapter.toJson(writer, value_.requireUserHead)
        writer.name("allowUserDelete")
        nullableBooleanAdapter.toJson(writer, value_.allowUserDelete)
        writer.endObject()
    }
}
