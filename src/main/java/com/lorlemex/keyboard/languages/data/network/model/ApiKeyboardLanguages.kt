package com.lorlemex.keyboard.languages.data.network.model

/**
 * A keyboard language as the language API sends it, with its layouts. nativeName is the name in
 * the language's own script; characterIdentifier is the letter shown for it on the keyboard.
 */
data class ApiKeyboardLanguages(
    val id: Long = 0,
    val name: String? = null,
    val nativeName: String? = null,
    val identifier: String? = null,
    val locale: String? = null,
    val code: String? = null,
    val characterIdentifier: String? = null,
    val layouts: List<ApiLanguageLayouts>? = null
)
