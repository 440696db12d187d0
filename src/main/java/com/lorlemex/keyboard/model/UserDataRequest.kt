/*
 * Mutable request fields, all nullable and null by default.
 */
package com.lorlemex.keyboard.model

import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this class's JSON adapter.
 */
@JsonClass(generateAdapter = true)
data class UserDataRequest(
    var appId: String? = null,
    var deviceId: String? = null,
    var appVersion: String? = null,
    var sdkVersion: String? = null,
    var clientId: String? = null,
    var locationData: LocationData? = null
)
