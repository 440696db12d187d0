package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * API exception generic body.
 */
@JsonClass(generateAdapter = true)
data class ApiExceptionBody(
    @Json(name = "errorCode") val errorCode: Int,
    @Json(name = "errorDescription") val errorMessage: String,
)
