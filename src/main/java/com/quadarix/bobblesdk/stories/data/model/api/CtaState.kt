/*
 * Text and background colours for a CTA, either of which may be null.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CtaState(
    val textColor: String?,
    val backgroundColor: String?
)
