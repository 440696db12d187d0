package com.lorlemex.keyboard.model.smartComposeSettings

/**
 * Smart compose in the suggestion bar.
 */
data class SuggestionBarSettings(
    val enable: Boolean? = null
)
