package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonClass

/** The error body the content suggestion API sends with a failed request. */
@JsonClass(generateAdapter = true)
data class ErrorJson(val status: ApiExceptionBody)
