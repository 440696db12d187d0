/*
 * Holds an optional language id for automatic download.
 */
package com.lorlemex.keyboard.languages

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class AutoDownloadLanguage(
    val languageId: Long? = null
)
