/*
 * Carries an API error's numeric code and message; the JSON field errorDescription fills
 * errorMessage.
 */
package com.quadarix.bobblesdk.moviegif.data.error

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiExceptionBody(
    @Json(name = "errorCode")
    val errorCode : Int,
    @Json(name = "errorDescription")
    val errorMessage : String
)
