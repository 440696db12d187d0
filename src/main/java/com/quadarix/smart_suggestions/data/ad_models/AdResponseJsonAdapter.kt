/*
 * Converts AdResponse to and from JSON with Moshi, delegating each field to an adapter obtained
 * from the supplied Moshi instance and skipping unknown keys. fromJson requires "ads" and
 * "fixedPositions" and rejects an explicit null for every key except "errorMessage". It uses a
 * bitmask to record which defaulted fields appeared. If all three defaulted fields were present,
 * it calls the constructor directly; otherwise it calls the Kotlin default-arguments constructor
 * found by reflection and cached in constructorRef. toJson always writes all five keys, writing
 * errorMessage as null when it is null.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

import java.lang.reflect.Constructor

class AdResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AdResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "ads", "fixedPositions", "cacheTimestamp", "responseSource",
            "errorMessage",
        )

    private val listOfBobbleAdItemAdapter: JsonAdapter<List<BobbleAdItem>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                BobbleAdItem::class.java,
            ),
            emptySet(), "ads",
        )

    private val listOfFixedPositionAdapter: JsonAdapter<List<FixedPosition>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                FixedPosition::class.java,
            ),
            emptySet(), "fixedPositions",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "cacheTimestamp")

    private val responseSourceAdapter: JsonAdapter<ResponseSource> =
        moshi.adapter(
            ResponseSource::class.java, emptySet(),
            "responseSource",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "errorMessage")

    @Volatile
    private var constructorRef: Constructor<AdResponse>? = null

    override fun fromJson(reader: JsonReader): AdResponse {
        // Bit 2 tracks cacheTimestamp, bit 3 responseSource and bit 4 errorMessage; bits 0 and 1
        // belong to the required lists and stay set.
        var mask0 = -1
        // ads and fixedPositions have no defaults, so they never touch mask0; if either is absent,
        // Util.missingProperty reports it after the object ends.
        var ads: List<BobbleAdItem>? = null
        var fixedPositions: List<FixedPosition>? = null
        // Starts as a primitive placeholder; while bit 2 stays set, the constructor supplies the
        // declared default instead.
        var cacheTimestamp: Long = 0L
        var responseSource: ResponseSource? = null
        var errorMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    ads =
                        listOfBobbleAdItemAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("ads", "ads", reader)
                }

                1 -> {
                    fixedPositions =
                        listOfFixedPositionAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("fixedPositions", "fixedPositions", reader)
                }

                2 -> {
                    cacheTimestamp =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cacheTimestamp", "cacheTimestamp", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    responseSource =
                        responseSourceAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("responseSource", "responseSource", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    // An explicit null still clears bit 4, so the result holds null just as the
                    // default would.
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 has exactly bits 2, 3 and 4 cleared, and bit 3 is cleared only after a
        // non-null read, so responseSource cannot be null on this path. Example:
        // {"ads":[],"fixedPositions":[],"cacheTimestamp":5} ends with mask0 at 0xfffffffb, so bits
        // 3 and 4 make the constructor use ResponseSource.Network() and a null errorMessage.
        if (mask0 == 0xffffffe3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AdResponse(
                ads = ads ?: throw Util.missingProperty("ads", "ads", reader),
                fixedPositions = fixedPositions ?: throw Util.missingProperty("fixedPositions", "fixedPositions", reader),
                cacheTimestamp = cacheTimestamp,
                responseSource = responseSource!!,
                errorMessage = errorMessage,
            )
        } else {
            // The lookup matches the synthetic signature: the five fields, then the int mask and
            // the DefaultConstructorMarker, which newInstance receives as null.
            val localConstructor: Constructor<AdResponse>? =
                this.constructorRef
                    ?: AdResponse::class.java.getDeclaredConstructor(
                        List::class.java, List::class.java,
                        Long::class.javaPrimitiveType, ResponseSource::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The required lists are checked again here, so a missing "ads" fails with the same
            // missingProperty error on either path.
            val result =
                localConstructor!!.newInstance(
                    ads ?: throw Util.missingProperty("ads", "ads", reader),
                    fixedPositions ?: throw Util.missingProperty("fixedPositions", "fixedPositions", reader),
                    cacheTimestamp, responseSource, errorMessage, mask0, null,
                )
            return result
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: AdResponse?,
    ) {
        // Null input throws; callers that need null must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ads")
        listOfBobbleAdItemAdapter.toJson(writer, value.ads)
        writer.name("fixedPositions")
        listOfFixedPositionAdapter.toJson(writer, value.fixedPositions)
        writer.name("cacheTimestamp")
        longAdapter.toJson(writer, value.cacheTimestamp)
        writer.name("responseSource")
        responseSourceAdapter.toJson(writer, value.responseSource)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdResponse)"
}
