package com.lorlemex.keyboard.languages.data.network.model

/** The languages the language API suggests for this user. */
data class ApiSuggestedLanguageSchema(
    val keyboardLanguages: List<ApiKeyboardLanguages>? = null
)
