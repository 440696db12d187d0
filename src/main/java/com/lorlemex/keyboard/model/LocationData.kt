/*
 * Plain holder for a location reading, every field a nullable string defaulting to null,
 * generating a Moshi adapter.
 */
package com.lorlemex.keyboard.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocationData(
    var latitude: String? = null,
    var longitude: String? = null,
    var locationAccuracy: String? = null,
    var locationPermissionStatus: String? = null,
    var timeStamp: String? = null
)
