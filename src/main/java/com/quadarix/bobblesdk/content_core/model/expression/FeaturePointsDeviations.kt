/*
 * Model with two optional parts; Set means this package's class, not Kotlin's.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeaturePointsDeviations(
    val deformableFeaturePoints: DeformableFeaturePoints?,
    val sets: List<Set>?
)
