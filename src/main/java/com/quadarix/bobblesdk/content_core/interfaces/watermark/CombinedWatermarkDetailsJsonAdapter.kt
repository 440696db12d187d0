/*
 * Reads and writes CombinedWatermarkDetails as a JSON object with Moshi. Each of the three nested
 * detail fields and the preferredWatermark string goes through its own adapter, obtained from the
 * Moshi instance at construction. fromJson collects values into locals and builds the object from
 * the three constructor fields. It then assigns preferredWatermark separately, because that is a
 * body property rather than a constructor parameter. toJson writes all four keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CombinedWatermarkDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CombinedWatermarkDetails>() {
    /**
     * The name order fixes the indices that selectName returns: 0 static, 1 corner, 2 animated, 3
     * preferredWatermark. Reordering these names requires updating the when branches in fromJson
     * to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("staticContentWatermarkDetails",
        "staticContentCornerWatermarkDetails", "animatedWatermarkDetails",
        "preferredWatermark")

    private val nullableStaticWaterMarkDetailsAdapter:
            JsonAdapter<WatermarkDetails.StaticWaterMarkDetails?> =
        moshi.adapter(WatermarkDetails.StaticWaterMarkDetails::class.java, emptySet(),
            "staticContentWatermarkDetails")

    private val nullableCornerAlignedWatermarkDetailsAdapter:
            JsonAdapter<WatermarkDetails.CornerAlignedWatermarkDetails?> =
        moshi.adapter(WatermarkDetails.CornerAlignedWatermarkDetails::class.java, emptySet(),
            "staticContentCornerWatermarkDetails")

    private val nullableAnimatedWaterMarkDetailsAdapter:
            JsonAdapter<WatermarkDetails.AnimatedWaterMarkDetails?> =
        moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java, emptySet(),
            "animatedWatermarkDetails")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "preferredWatermark")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CombinedWatermarkDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): CombinedWatermarkDetails {
        var staticContentWatermarkDetails: WatermarkDetails.StaticWaterMarkDetails? = null
        var staticContentCornerWatermarkDetails:
                WatermarkDetails.CornerAlignedWatermarkDetails? = null

        var animatedWatermarkDetails: WatermarkDetails.AnimatedWaterMarkDetails? = null
        var preferredWatermark: String? = null
        // Records whether the key appeared at all, so the property is assigned only when the key
        // was present, even if its JSON value was null.
        var isPreferredWatermarkSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options. A repeated key is simply read
            // again, and the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    staticContentWatermarkDetails =
                        nullableStaticWaterMarkDetailsAdapter.fromJson(reader)
                }
                1 -> {
                    staticContentCornerWatermarkDetails =
                        nullableCornerAlignedWatermarkDetailsAdapter.fromJson(reader)
                }
                2 -> {
                    animatedWatermarkDetails = nullableAnimatedWaterMarkDetailsAdapter.fromJson(reader)
                }
                3 -> {
                    preferredWatermark = nullableStringAdapter.fromJson(reader)
                    isPreferredWatermarkSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader at the next key, so
                    // unknown keys are ignored instead of causing a failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys leave their locals null. For example, {"preferredWatermark":"animated"}
        // yields all three details null, so preferredWatermarkDetails() returns null.
        val combinedWatermarkDetails = CombinedWatermarkDetails(staticContentWatermarkDetails,
            staticContentCornerWatermarkDetails, animatedWatermarkDetails)
        if (isPreferredWatermarkSet) {
            combinedWatermarkDetails.preferredWatermark = preferredWatermark
        }
        return combinedWatermarkDetails
    }

    override fun toJson(writer: JsonWriter, value: CombinedWatermarkDetails?) {
        // A null top-level value is rejected here; as the message says, callers that need null
        // output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are always written, including preferredWatermark, so reading the output
        // back with fromJson restores that property too.
        writer.beginObject()
        writer.name("staticContentWatermarkDetails")
        nullableStaticWaterMarkDetailsAdapter.toJson(writer, value.staticContentWatermarkDetails)
        writer.name("staticContentCornerWatermarkDetails")
        nullableCornerAlignedWatermarkDetailsAdapter.toJson(writer, value.staticContentCornerWatermarkDetails)
        writer.name("animatedWatermarkDetails")
        nullableAnimatedWaterMarkDetailsAdapter.toJson(writer, value.animatedWatermarkDetails)
        writer.name("preferredWatermark")
        nullableStringAdapter.toJson(writer, value.preferredWatermark)
        writer.endObject()
    }
}
