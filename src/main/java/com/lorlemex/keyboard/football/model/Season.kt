/*
 * A season identified by a key and a name, both nullable strings.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Season(
    val key: String?,
    val name: String?
)
