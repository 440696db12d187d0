/*
 * Holds a preview image's URL and size, each dimension defaulting to 512.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PreviewImageFull(val height: Int = 512, val url: String?, val width: Int = 512)
