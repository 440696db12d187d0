/*
 * Holds an API error's code and message, with the message mapped from the JSON key
 * errorDescription.
 */
package com.quadarix.bobblesdk.bigmoji.data.error

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiExceptionBody(
    @Json(name = "errorCode")
    val errorCode: Int,
    @Json(name = "errorDescription")
    val errorMessage: String
)
