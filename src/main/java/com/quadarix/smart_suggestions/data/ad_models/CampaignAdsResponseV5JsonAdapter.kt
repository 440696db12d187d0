/*
 * Reads and writes CampaignAdsResponseV5 as a JSON object with Moshi. Each of the three keys is
 * handled by its own nested adapter, and each key found is recorded as a bit in a mask. When all
 * three keys are present, the primary constructor is called directly. Otherwise a cached
 * reflective constructor receives the mask, so that the missing properties take their Kotlin
 * default values.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @see CampaignAdsResponseV5
 */
class CampaignAdsResponseV5JsonAdapter(moshi: Moshi) : JsonAdapter<CampaignAdsResponseV5>() {
        /**
         * selectName returns the index of a key in this list, so 0, 1 and 2 map to ads, metadata
         * and fixedPositions, and any other key gives -1.
         */
        private val options: JsonReader.Options = JsonReader.Options.of("ads", "metadata",
            "fixedPositions")
        /**
         * Each nested adapter is resolved once from the Moshi instance, with no qualifier
         * annotations.
         */
        private val listOfHashedCampaignAdAtNullableAnyNAdapter :
                JsonAdapter<List<HashedCampaignAd>> =
                moshi.adapter(Types.newParameterizedType(List::class.java, HashedCampaignAd::class.java), emptySet(), "ads")
        private val mapOfStringHashedCampaignAdAtNullableAnyNAdapter :
                JsonAdapter<Map<String, HashedCampaignAd>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, HashedCampaignAd::class.java), emptySet(), "metadata")
        private val listOfFixedPositionAtNullableAnyNAdapter :
                JsonAdapter<List<FixedPosition>> =
                moshi.adapter(Types.newParameterizedType(List::class.java, FixedPosition::class.java), emptySet(), "fixedPositions")

        /**
         * Cached lazily on the first partial object. Volatile makes the cached value visible
         * across threads, and a race can only repeat the same lookup.
         */
        @Volatile
        private var constructorRef: Constructor<CampaignAdsResponseV5>? = null

        override fun toString(): String =
                "GeneratedJsonAdapter(" + "CampaignAdsResponseV5" + ")"

        /**
         * If a key appears twice, the later value overwrites the earlier one.
         */
        override fun fromJson(reader: JsonReader): CampaignAdsResponseV5? {
            var ads: List<HashedCampaignAd>? = null
            var metadata: Map<String, HashedCampaignAd>? = null
            var fixedPositions: List<FixedPosition>? = null
            // All bits start set, and each key that is present clears its own bit.
            var mask0 = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    0 -> {
                        // An explicit JSON null throws here instead of falling back to the
                        // default.
                        ads = listOfHashedCampaignAdAtNullableAnyNAdapter.fromJson(reader) ?:
                                throw Util.unexpectedNull("ads", "ads", reader)
                        // Clearing bit 0 marks ads as supplied, so -1 becomes 0xfffffffe.
                        mask0 = mask0 and (1 shl 0).inv()
                    }
                    1 -> {
                        metadata =
                                mapOfStringHashedCampaignAdAtNullableAnyNAdapter.fromJson(reader) ?:
                                        throw Util.unexpectedNull("metadata", "metadata", reader)
                        mask0 = mask0 and (1 shl 1).inv()
                    }
                    2 -> {
                        fixedPositions =
                                listOfFixedPositionAtNullableAnyNAdapter.fromJson(reader) ?:
                                        throw Util.unexpectedNull("fixedPositions", "fixedPositions",
                                                reader)
                        mask0 = mask0 and (1 shl 2).inv()
                    }
                    -1 -> {
                        // Unknown keys are consumed whole, so extra fields sent by the server are
                        // ignored.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            // All three properties present: call the primary constructor directly
            return if (mask0 == 0xfffffff8.toInt()) {
                // The non-null assertions hold because the mask proves each variable was assigned
                // a non-null value.
                CampaignAdsResponseV5(
                    ads = ads!!,
                    metadata = metadata!!,
                    fixedPositions = fixedPositions!!
                )
            } else {
                // This is the constructor Kotlin adds for default parameters, taking the three
                // values plus an int mask and a marker. Each set bit tells it to replace that
                // argument with its default.
                @Suppress("UNCHECKED_CAST")
                val localConstructor: Constructor<CampaignAdsResponseV5> =
                        this.constructorRef ?:
                                CampaignAdsResponseV5::class.java.getDeclaredConstructor(
                                        List::class.java,
                                        Map::class.java,
                                        List::class.java,
                                        Int::class.javaPrimitiveType,
                                        Util.DEFAULT_CONSTRUCTOR_MARKER
                                ).also { this.constructorRef = it }
                // Example: with only "ads" in the JSON, mask0 is 0xfffffffe. Bits 1 and 2 stay
                // set, so metadata becomes emptyMap and fixedPositions becomes emptyList, and the
                // null passed for each is discarded.
                localConstructor.newInstance(
                        ads,
                        metadata,
                        fixedPositions,
                        mask0,
                        null
                )
            }
        }

        /**
         * A null value throws instead of writing JSON null. Wrap the adapter with nullSafe to
         * allow it.
         */
        override fun toJson(writer: JsonWriter, value: CampaignAdsResponseV5?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            // All three keys are always written, even when a collection is empty.
            writer.beginObject()
            writer.name("ads")
            listOfHashedCampaignAdAtNullableAnyNAdapter.toJson(writer, value.ads)
            writer.name("metadata")
            mapOfStringHashedCampaignAdAtNullableAnyNAdapter.toJson(writer, value.metadata)
            writer.name("fixedPositions")
            listOfFixedPositionAtNullableAnyNAdapter.toJson(writer, value.fixedPositions)
            writer.endObject()
        }
    }
