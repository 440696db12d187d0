/*
 * Converts ApiHeadDetails to and from JSON with Moshi, using one delegate adapter per property
 * taken from the Moshi instance passed in. fromJson reads the keys in any order into local
 * variables, then builds the object. It uses the ordinary constructor when both gender and
 * isPrimary were read; otherwise it uses Kotlin's synthetic defaults constructor, found by
 * reflection and cached. toJson always writes all five keys, with mascotId under the JSON name
 * characterId.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "RedundantNullableReturnType",
)
class ApiHeadDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiHeadDetails>() {
    /**
     * The order of this list fixes the indices that selectName returns: characterId is 0 and
     * isPrimary is 4. Reordering it without changing the when branches would put values into the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("characterId",
            "customHeadDetails", "gender", "id", "isPrimary")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "mascotId")

    private val customHeadDetailsAdapter: JsonAdapter<CustomHeadDetails> =
            moshi.adapter(CustomHeadDetails::class.java, emptySet(), "customHeadDetails")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "gender")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isPrimary")

    /**
     * Caches the synthetic constructor. Volatile makes a stored value visible to other threads;
     * two threads racing on first use just look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<ApiHeadDetails>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ApiHeadDetails").append(')') }

    override fun fromJson(reader: JsonReader): ApiHeadDetails {
        var mascotId: Long? = null
        var customHeadDetails: CustomHeadDetails? = null
        var gender: String? = null
        var id: Int? = null
        // isPrimary starts as false, matching the class default, so the non-null assertion below
        // holds even when the key never appears.
        var isPrimary: Boolean? = false
        // Bits mark the parameters that should still take their defaults, indexed by constructor
        // position. Starting at -1 sets every bit, and only bit 2 (gender, 0x4) and bit 4
        // (isPrimary, 0x10) are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws, naming both the property and the key. If a key
                    // appears twice, the later value overwrites the earlier one.
                    mascotId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mascotId",
                            "characterId", reader)
                }
                1 -> {
                    customHeadDetails = customHeadDetailsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("customHeadDetails", "customHeadDetails", reader)
                }
                2 -> {
                    gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender",
                            reader)
                    // Clear the default bit for gender
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                4 -> {
                    isPrimary = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isPrimary", "isPrimary", reader)
                    // Clear the default bit for isPrimary
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffeb is -1 with 0x4 and 0x10 cleared, so this branch runs only when both gender
        // and isPrimary were read. For example, JSON with gender but no isPrimary leaves mask0 at
        // 0xfffffffb and takes the reflective path.
        return if (mask0 == 0xffffffeb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ApiHeadDetails(
                    mascotId = mascotId ?: throw Util.missingProperty("mascotId", "characterId", reader),
                    customHeadDetails = customHeadDetails
                            ?: throw Util.missingProperty("customHeadDetails", "customHeadDetails", reader),
                    gender = gender as String,
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    isPrimary = isPrimary!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: ApiHeadDetails::class.java.getDeclaredConstructor(Long::class.java, CustomHeadDetails::class.java, String::class.java, Int::class.java, Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The arguments follow the synthetic constructor's signature: the five properties,
            // then the mask, then the marker. Wherever a bit is still set, the passed value (a
            // null gender or a false isPrimary) is ignored and the class default, such as unisex,
            // is used instead. Required fields that are missing still throw.
            localConstructor.newInstance(
                    mascotId ?: throw Util.missingProperty("mascotId", "characterId", reader),
                    customHeadDetails ?: throw Util.missingProperty("customHeadDetails", "customHeadDetails", reader),
                    gender,
                    id ?: throw Util.missingProperty("id", "id", reader),
                    isPrimary,
                    mask0,
                    null // DefaultConstructorMarker
            )
        }
    }

    /**
     * Writes every property, including ones equal to their defaults; a null value throws instead
     * of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiHeadDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("characterId")
        longAdapter.toJson(writer, value_.mascotId)
        writer.name("customHeadDetails")
        customHeadDetailsAdapter.toJson(writer, value_.customHeadDetails)
        writer.name("gender")
        stringAdapter.toJson(writer, value_.gender)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("isPrimary")
        booleanAdapter.toJson(writer, value_.isPrimary)
        writer.endObject()
     }
}
