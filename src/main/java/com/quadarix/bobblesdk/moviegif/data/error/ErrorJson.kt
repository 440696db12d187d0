package com.quadarix.bobblesdk.moviegif.data.error

import com.squareup.moshi.JsonClass

/** The error body the movie GIF API sends with a failed request. */
@JsonClass(generateAdapter = true)
data class ErrorJson(val status: ApiExceptionBody)
