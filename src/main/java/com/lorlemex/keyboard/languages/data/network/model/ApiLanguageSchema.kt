/*
 * Pairs an optional keyboard-language list with an optional auto-download language; both default
 * to null.
 */
package com.lorlemex.keyboard.languages.data.network.model

import com.lorlemex.keyboard.languages.AutoDownloadLanguage

data class ApiLanguageSchema(
    val keyboardLanguages: List<ApiKeyboardLanguages>? = null,
    val autoDownloadLanguage: AutoDownloadLanguage? = null
)
