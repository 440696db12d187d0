/*
 * Maps Info to and from a JSON object with four optional keys. Each field has its own adapter,
 * fetched once from Moshi in the constructor. fromJson selects the adapter for a key by its index
 * in the options table, skips unknown keys, and builds Info after endObject. toJson writes
 * baseScale, expression, featurePointsDeviations and unisex in that order. Nested
 * featurePointsDeviations values are read through another adapter, which may in turn decode
 * further nested models.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InfoJsonAdapter(moshi: Moshi): JsonAdapter<Info>() {

    /**
     * These indices 0 to 3 must stay aligned with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "baseScale", "expression",
        "featurePointsDeviations", "unisex"
    )

    private val nullableBaseScaleAdapter: JsonAdapter<BaseScale?> = moshi.adapter(
        BaseScale::class.java,
        emptySet(), "baseScale"
    )

    /**
     * In this class the string adapter serves only the expression field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "expression"
    )

    private val nullableFeaturePointsDeviationsAdapter: JsonAdapter<FeaturePointsDeviations?> =
        moshi.adapter(
            FeaturePointsDeviations::class.java,
            emptySet(), "featurePointsDeviations"
        )

    /**
     * The boxed Boolean type lets unisex read and write null as well as true or false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "unisex"
    )

    override fun toString(): String {
        // 26 = 21 characters of prefix + 4 for Info + 1 for the closing parenthesis.
        return StringBuilder(26).append("GeneratedJsonAdapter(").append("Info").append(')')
            .toString()
    }

    /**
     * Absent keys leave their field null, and no key is mandatory. If a key is duplicated, the
     * last value read wins.
     */
    override fun fromJson(reader: JsonReader): Info {
        var baseScale: BaseScale? = null
        var expression: String? = null
        var featurePointsDeviations: FeaturePointsDeviations? = null
        var unisex: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> baseScale = nullableBaseScaleAdapter.fromJson(reader)
                1 -> expression = nullableStringAdapter.fromJson(reader)
                // This hands the whole nested object to its own adapter, which consumes it before
                // the loop continues.
                2 -> featurePointsDeviations =
                    nullableFeaturePointsDeviationsAdapter.fromJson(reader)
                3 -> unisex = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Info(
            baseScale = baseScale, expression = expression,
            featurePointsDeviations = featurePointsDeviations, unisex = unisex
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Info?
    ) {
        // Null input is refused; callers use nullSafe() for null support.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // All four keys are written. Whether null values survive depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("baseScale")
        nullableBaseScaleAdapter.toJson(writer, value.baseScale)
        writer.name("expression")
        nullableStringAdapter.toJson(writer, value.expression)
        writer.name("featurePointsDeviations")
        nullableFeaturePointsDeviationsAdapter.toJson(writer, value.featurePointsDeviations)
        writer.name("unisex")
        nullableBooleanAdapter.toJson(writer, value.unisex)
        writer.endObject()
    }
}
