/*
 * Holds optional pixel dimensions and optional gif and webp URL resources.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class FixedWidthResource(
    public val height: Int?,
    public val width: Int?,
    public val gif: UrlResource?,
    public val webp: UrlResource?
)
