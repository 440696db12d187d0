/*
 * Reads and writes TabCategory JSON through Moshi, using one delegate adapter per field type.
 * fromJson records in a bit mask which defaulted fields appeared. When all of them did, it calls
 * the constructor directly; otherwise it calls a reflected constructor that fills Kotlin defaults
 * from the mask.
 */
package com.lorlemex.keyboard.content.textual.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TabCategoryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TabCategory>() {
    /**
     * selectName returns the matching index in this order, or -1 for an unknown name, and the
     * branches in fromJson depend on that order.
     */
    private val options = JsonReader.Options.of("id", "name", "providerName", "bannerSettings")

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "providerName")

    private val nullableBannerSettingsAdapter =
        moshi.adapter<BannerSettings?>(BannerSettings::class.java, emptySet(), "bannerSettings")

    /**
     * The reflected defaults constructor is looked up once and cached; a concurrent first lookup
     * just repeats the work.
     */
    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<TabCategory>? = null

    override fun fromJson(reader: JsonReader): TabCategory {
        // Placeholder: it reaches the result only if the id bit was cleared, otherwise the
        // constructor default replaces it.
        var id: Int? = 0

        var name: String? = null

        var providerName: String? = null

        var bannerSettings: BannerSettings? = null

        // All bits start set, and bits 0, 2 and 3 are cleared as id, providerName and
        // bannerSettings are read; bit 1 for name is never touched because name has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    providerName = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    bannerSettings = nullableBannerSettingsAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown keys are dropped with their values, so extra fields in the JSON do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff2 has only bits 0, 2 and 3 clear, meaning every defaulted field was present; if
        // providerName was missing, the mask is 0xfffffff6 and the reflective path runs instead.
        if (mask0 == 0xfffffff2.toInt()) {
            return TabCategory(
                id = id as Int,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                providerName = providerName,
                bannerSettings = bannerSettings
            )
        } else {
            val localConstructor: java.lang.reflect.Constructor<TabCategory> =
                this.constructorRef ?: TabCategory::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    BannerSettings::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask's set bits tell the synthetic constructor which arguments to replace with
            // defaults, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                name ?: throw Util.missingProperty("name", "name", reader),
                providerName,
                bannerSettings,
                mask0,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TabCategory?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.name("providerName")
        nullableStringAdapter.toJson(writer, value_.providerName)

        writer.name("bannerSettings")
        nullableBannerSettingsAdapter.toJson(writer, value_.bannerSettings)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("TabCategory").append(')')
        }
    }
}
