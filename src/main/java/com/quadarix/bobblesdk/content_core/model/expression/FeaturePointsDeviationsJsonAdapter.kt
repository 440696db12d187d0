/*
 * Converts FeaturePointsDeviations to and from a JSON object with the keys deformableFeaturePoints
 * and sets. The constructor obtains a nested adapter for each of the two fields from Moshi.
 * fromJson hands each matched key to its adapter and builds the result after the object ends.
 * toJson writes both keys in a fixed order. Neither field is required when reading.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FeaturePointsDeviationsJsonAdapter(moshi: Moshi): JsonAdapter<FeaturePointsDeviations>() {

    /**
     * Index 0 selects deformableFeaturePoints and index 1 selects sets, matching the branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("deformableFeaturePoints", "sets")

    private val nullableDeformableFeaturePointsAdapter:
            JsonAdapter<DeformableFeaturePoints?> = moshi.adapter(
        DeformableFeaturePoints::class.java,
        emptySet(), "deformableFeaturePoints"
    )

    /**
     * The list's element type is this package's Set model, so each array entry is decoded as an
     * object.
     */
    private val nullableListOfSetAdapter: JsonAdapter<List<Set>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Set::class.java),
            emptySet(), "sets"
        )

    override fun toString(): String {
        // 45 = 21 characters of prefix + 23 for FeaturePointsDeviations + 1 for the closing
        // parenthesis.
        return StringBuilder(45).append("GeneratedJsonAdapter(")
            .append("FeaturePointsDeviations").append(')').toString()
    }

    /**
     * Missing keys leave their field null. Repeated keys keep the last value read.
     */
    override fun fromJson(reader: JsonReader): FeaturePointsDeviations {
        var deformableFeaturePoints: DeformableFeaturePoints? = null
        var sets: List<Set>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deformableFeaturePoints = nullableDeformableFeaturePointsAdapter.fromJson(reader)
                1 -> sets = nullableListOfSetAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeaturePointsDeviations(
            deformableFeaturePoints = deformableFeaturePoints,
            sets = sets
        )
    }

    override fun toJson(writer: JsonWriter, value: FeaturePointsDeviations?) {
        // Null input is rejected; nullSafe() provides null handling.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Both keys are emitted even when their values are null.
        writer.beginObject()
        writer.name("deformableFeaturePoints")
        nullableDeformableFeaturePointsAdapter.toJson(writer, value.deformableFeaturePoints)
        writer.name("sets")
        nullableListOfSetAdapter.toJson(writer, value.sets)
        writer.endObject()
    }
}
