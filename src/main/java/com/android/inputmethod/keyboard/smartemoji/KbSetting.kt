/*
 * Holds a nullable name and two nullable flags for Moshi JSON binding.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KbSetting(
    val name: String?,
    val defaultEnable: Boolean?,
    val overrideUserValue: Boolean?
)
