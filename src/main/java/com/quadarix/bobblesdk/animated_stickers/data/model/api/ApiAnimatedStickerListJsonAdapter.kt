/*
 * Reads and writes ApiAnimatedStickerList as JSON with Moshi, using one cached element adapter per
 * list property. fromJson walks the object key by key, keeps each list in a local and clears a bit
 * in mutableIndex for every defaulted property it sees. The mask then picks either the primary
 * constructor, when all of them were present, or the reflective defaults constructor. toJson
 * writes the same five keys back in a fixed order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.Fonts
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import java.lang.reflect.Constructor

class ApiAnimatedStickerListJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiAnimatedStickerList>() {

    /**
     * selectName returns the index in this list, so the when branches in fromJson must keep this
     * order; the JSON key gifs feeds the animatedStickers property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "gifs",
        "accessories",
        "fonts",
        "wigs",
        "expressions"
    )

    private val listOfApiAnimatedStickerAdapter:
        JsonAdapter<List<ApiAnimatedSticker>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            ApiAnimatedSticker::class.java
        ),
        emptySet(), "animatedStickers"
    )

    private val listOfAccessoryAdapter: JsonAdapter<List<Accessory>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                Accessory::class.java
            ),
            emptySet(), "accessories"
        )


    private val listOfFontsAdapter: JsonAdapter<List<Fonts>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                Fonts::class.java
            ),
            emptySet(), "fonts"
        )

    /**
     * Unlike the other list adapters, a JSON null for wigs is accepted here and kept as null
     * rather than rejected.
     */
    private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, Wig::class.java),
        emptySet(), "wigs"
    )

    private val listOfExpressionAdapter: JsonAdapter<List<Expression>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                Expression::class.java
            ),
            emptySet(), "expressions"
        )

    /**
     * Looked up on the first read that misses a defaulted property and reused afterwards; volatile
     * so a lookup made on one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<ApiAnimatedStickerList>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"ApiAnimatedStickerList"})"

    override fun fromJson(reader: JsonReader): ApiAnimatedStickerList {
        // Starts with every bit set. Bits 1 to 4 stand for accessories, fonts, wigs and
        // expressions in constructor order, and each is cleared once that key is read, so a bit
        // still set asks the defaults constructor to use that parameter's default.
        var mutableIndex = -1
        var animatedStickers: List<ApiAnimatedSticker>? = null
        var accessories: List<Accessory>? = null
        var fonts: List<Fonts>? = null
        var wigs: List<Wig>? = null
        var expressions: List<Expression>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields never fail the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    animatedStickers = listOfApiAnimatedStickerAdapter.fromJson(reader)
                    // A gifs value that is present but null fails here, separately from a missing
                    // gifs, which fails after the loop.
                    if (animatedStickers == null) {
                        throw Util.unexpectedNull(
                            "animatedStickers",
                            "gifs", reader
                        )
                    }
                }
                1 -> {
                    accessories =
                        listOfAccessoryAdapter.fromJson(reader)
                    if (accessories == null) {
                        throw Util.unexpectedNull(
                            "accessories",
                            "accessories", reader
                        )
                    }
                    mutableIndex = mutableIndex and 2.inv()
                }
                2 -> {
                    fonts = listOfFontsAdapter.fromJson(reader)
                    if (fonts == null) {
                        throw Util.unexpectedNull(
                            "fonts",
                            "fonts", reader
                        )
                    }
                    mutableIndex = mutableIndex and 4.inv()
                }
                3 -> {
                    wigs = nullableListOfWigAdapter.fromJson(reader)
                    // There is no null check because wigs may be null, yet reading the key still
                    // counts as present.
                    mutableIndex = mutableIndex and 8.inv()
                }
                4 -> {
                    expressions =
                        listOfExpressionAdapter.fromJson(reader)
                    if (expressions == null) {
                        throw Util.unexpectedNull(
                            "expressions",
                            "expressions", reader
                        )
                    }
                    mutableIndex = mutableIndex and 16.inv()
                }
            }
        }
        // With all four optional keys read, -1 with bits 2, 4, 8 and 16 cleared is -1 - 30 = -31,
        // the value tested next.
        reader.endObject()
        // Every property with a default value was read, so the primary constructor can be used.
        if (mutableIndex == -31) {
            if (animatedStickers == null) {
                throw Util.missingProperty(
                    "animatedStickers",
                    "gifs", reader
                )
            }
            // The casts hold because a bit is cleared only after its list passed the null check,
            // so all three lists were assigned non-null values.
            return ApiAnimatedStickerList(
                animatedStickers,
                accessories as List<Accessory>,
                fonts as List<Fonts>,
                wigs,
                expressions as List<Expression>
            )
        }
        // The signature matches Kotlin's synthetic defaults constructor: five lists, an Int mask
        // and the marker type, whose argument is passed as null.
        val localConstructor: Constructor<ApiAnimatedStickerList> =
            this.constructorRef
                ?: ApiAnimatedStickerList::class.java.getDeclaredConstructor(
                    MutableList::class.java,
                    MutableList::class.java,
                    MutableList::class.java,
                    MutableList::class.java,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        if (animatedStickers == null) {
            throw Util.missingProperty(
                "animatedStickers",
                "gifs", reader
            )
        }
        // Example: reading only gifs and fonts gives mask -5, leaving the bits for accessories,
        // wigs and expressions set, so those three take their defaults.
        return localConstructor.newInstance(
            animatedStickers,
            accessories,
            fonts,
            wigs,
            expressions,
            mutableIndex,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiAnimatedStickerList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written with the same names and in the same order that fromJson accepts, so
        // this adapter can read its own output back.
        writer.name("gifs")
        listOfApiAnimatedStickerAdapter.toJson(writer, value_.animatedStickers)
        writer.name("accessories")
        listOfAccessoryAdapter.toJson(writer, value_.accessories)
        writer.name("fonts")
        listOfFontsAdapter.toJson(writer, value_.fonts)
        writer.name("wigs")
        nullableListOfWigAdapter.toJson(writer, value_.wigs)
        writer.name("expressions")
        listOfExpressionAdapter.toJson(writer, value_.expressions)
        writer.endObject()
    }
}
