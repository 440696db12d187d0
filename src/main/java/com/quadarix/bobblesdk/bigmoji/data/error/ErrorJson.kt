package com.quadarix.bobblesdk.bigmoji.data.error

import com.squareup.moshi.JsonClass

/** The error body the Bigmoji API sends with a failed request. */
@JsonClass(generateAdapter = true)
data class ErrorJson(val status: ApiExceptionBody)
