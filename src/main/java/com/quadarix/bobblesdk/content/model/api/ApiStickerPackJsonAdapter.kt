/*
 * Reads and writes ApiStickerPack as a JSON object through Moshi, passing each property to a child
 * adapter obtained once at construction. fromJson matches keys by index against a fixed name list,
 * fills locals, and records in a bitmask which defaulted properties appeared. When all of them
 * appeared, the primary constructor is called directly; otherwise a reflected constructor taking
 * the mask is looked up once and cached, so that Kotlin's defaults fill the gaps. toJson writes
 * all thirteen properties in the same key order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.quadarix.bobblesdk.animated_stickers.data.model.api.Icon
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import java.lang.reflect.Constructor

class ApiStickerPackJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiStickerPack>() {
    /**
     * Cached reflected constructor, filled on the first read that lacks a defaulted key. It is
     * volatile so other threads see it once written; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ApiStickerPack>? = null

    /**
     * Key order here fixes the indices returned by selectName, so it must stay in step with the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description", "sku", "banner",
        "icon", "shareURL", "isHeadSupported", "requireUserHead", "accessories", "wigs",
        "expressions", "allowUserDelete")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    /**
     * Shared by name, description, sku and shareURL, just as booleanAdapter below serves both
     * isHeadSupported and requireUserHead.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableBannerAdapter: JsonAdapter<Banner?> = moshi.adapter(Banner::class.java,
        emptySet(), "banner")

    private val nullableIconAdapter: JsonAdapter<Icon?> = moshi.adapter(Icon::class.java,
        emptySet(), "icon")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isHeadSupported")

    private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java), emptySet(), "accessories")

    private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(), "wigs")

    private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java), emptySet(), "expressions")

    /**
     * javaObjectType gives the boxed Boolean so that a JSON null can be read, unlike
     * booleanAdapter, whose null results fromJson rejects.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "allowUserDelete")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ApiStickerPack").append(')')
    }

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): ApiStickerPack {
        reader.beginObject()

        // Each cleared bit marks a parameter with a default value that was present in the JSON
        var mask = -1
        // id stays a nullable local so that a missing key can be told apart from a present one and
        // reported after the loop.
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var sku: String? = null
        var banner: Banner? = null
        var icon: Icon? = null
        var shareURL: String? = null
        var isHeadSupported: Boolean = false
        var requireUserHead: Boolean = false
        var accessories: List<Accessory>? = null
        var wigs: List<Wig>? = null
        var expressions: List<Expression>? = null
        var allowUserDelete: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1 for a key outside options; both the name and its
                    // value are consumed so the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // id is required: a JSON null throws here, and an absent key is caught after the
                // loop.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // name, description and sku have no default, so they clear no mask bit and are
                // passed as null when absent.
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> sku = nullableStringAdapter.fromJson(reader)
                4 -> {
                    banner = nullableBannerAdapter.fromJson(reader)
                    // Bit 4 is banner's parameter position. Each defaulted property clears the bit
                    // matching its position, even when the value read is null.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    icon= nullableIconAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    shareURL= nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    // A JSON null for this non-nullable Boolean is rejected rather than treated as
                    // the default.
                    isHeadSupported = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isHeadSupported", "isHeadSupported", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    requireUserHead = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("requireUserHead", "requireUserHead", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    accessories = nullableListOfAccessoryAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    wigs = nullableListOfWigAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    expressions = nullableListOfExpressionAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    allowUserDelete = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used directly
        if (mask == -8177) {
            // mask equals -8177 only when bits 4 through 12 are all cleared. Those bits sum to
            // 0x1FF0 (8176), and -1 minus 8176 gives -8177; bits 0 to 3 are never touched.
            return ApiStickerPack(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name= name,
                description = description,
                sku= sku,
                banner = banner,
                icon = icon,
                shareURL = shareURL,
                isHeadSupported = isHeadSupported,
                requireUserHead = requireUserHead,
                accessories = accessories,
                wigs = wigs,
                expressions = expressions,
                allowUserDelete = allowUserDelete,
            )
        }
        // Otherwise the synthetic constructor takes the thirteen values plus the mask and a
        // marker, and for each set bit it ignores the passed value and applies the declared
        // default. For example, JSON holding only id and banner leaves mask at -17, so icon
        // through allowUserDelete take their defaults.
        val localConstructor: Constructor<ApiStickerPack> = this.constructorRef
            ?: ApiStickerPack::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Banner::class.java,
                Icon::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                List::class.java,
                List::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // id is checked on this path too, since it is reached whatever keys appeared; the final
        // null fills the marker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name,
            description,
            sku,
            banner,
            icon,
            shareURL,
            isHeadSupported,
            requireUserHead,
            accessories,
            wigs,
            expressions,
            allowUserDelete,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, pack: ApiStickerPack?) {
        if (pack == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Every property is written each time, in the key order fromJson expects, with the
        // nullable ones passed to their nullable adapters.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, pack.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, pack.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, pack.description)
        writer.name("sku")
        nullableStringAdapter.toJson(writer, pack.sku)
        writer.name("banner")
        nullableBannerAdapter.toJson(writer, pack.banner)
        writer.name("icon")
        nullableIconAdapter.toJson(writer, pack.icon)
        writer.name("shareURL")
        nullableStringAdapter.toJson(writer, pack.shareURL)
        writer.name("isHeadSupported")
        booleanAdapter.toJson(writer, pack.isHeadSupported)
        writer.name("requireUserHead")
        booleanAdapter.toJson(writer, pack.requireUserHead)
        writer.name("accessories")
        nullableListOfAccessoryAdapter.toJson(writer, pack.accessories)
        writer.name("wigs")
        nullableListOfWigAdapter.toJson(writer, pack.wigs)
        writer.name("expressions")
        nullableListOfExpressionAdapter.toJson(writer, pack.expressions)
        writer.name("allowUserDelete")
        nullableBooleanAdapter.toJson(writer, pack.allowUserDelete)
        writer.endObject()
    }
}
