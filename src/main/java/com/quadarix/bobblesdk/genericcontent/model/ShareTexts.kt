package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonClass

/**
 * A text shared along with the content.
 */
@JsonClass(generateAdapter = true)
data class ShareTexts(val text: String)
