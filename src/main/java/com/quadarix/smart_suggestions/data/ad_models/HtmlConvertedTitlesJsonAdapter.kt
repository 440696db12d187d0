/*
 * Converts HtmlConvertedTitles to and from a JSON object keyed title, titleLong and subTitle.
 * fromJson records in a bit mask which keys appeared. It builds the object with the plain
 * constructor when all three did. Otherwise it uses Kotlin's default-argument constructor, looked
 * up once by reflection and cached. toJson writes all three keys in a fixed order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HtmlConvertedTitlesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HtmlConvertedTitles>() {

    /**
     * Key order fixes the indices selectName returns: 0 for title, 1 for titleLong, 2 for
     * subTitle.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "titleLong",
        "subTitle"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::
        class.java, emptySet(), "title"
    )

    @Volatile
    private var constructorRef: Constructor<HtmlConvertedTitles>? = null

    /**
     * Capacity 41 is the exact length: 21 for the prefix, 19 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("HtmlConvertedTitles").append(')')
    }

    override fun fromJson(reader: JsonReader): HtmlConvertedTitles {
        // Starts with every bit set. Each key read clears its bit (1 for title, 2 for titleLong, 4
        // for subTitle), and bits left set mark fields that take their default.
        var localMask = -1
        reader.beginObject()
        var title: String? = null
        var titleLong: String? = null
        var subTitle: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 1.inv()
                }
                1 -> {
                    titleLong = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 2.inv()
                }
                2 -> {
                    subTitle = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 4.inv()
                }
                -1 -> {
                    // selectName gave -1 for an unknown key, so both the name and its value are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means all three low bits were cleared, so every key was present. If only
        // title came, the mask is 0xFFFFFFFE and control falls through.
        if (localMask == 0xFFFFFFF8.toInt()) {
            return HtmlConvertedTitles(
                title = title,
                titleLong = titleLong,
                subTitle = subTitle
            )
        }
        val localConstructor: Constructor<HtmlConvertedTitles> =
            this.constructorRef ?: HtmlConvertedTitles::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter, and set mask bits make the constructor use
        // each field's null default.
        return localConstructor.newInstance(
            title,
            titleLong,
            subTitle,
            localMask,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: HtmlConvertedTitles?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("titleLong")
        nullableStringAdapter.toJson(writer, value_.titleLong)
        writer.name("subTitle")
        nullableStringAdapter.toJson(writer, value_.subTitle)
        writer.endObject()
    }
}
