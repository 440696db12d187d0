package com.lorlemex.keyboard.model.smartComposeSettings

/**
 * The smart compose tutorial: its text per language and when it may show again.
 */
data class TutorialPromptSettings(
    val text: HashMap<String, String>? = null,
    val maxRetries: Int? = null,
    val durationThresholdMs: Long? = null,
    val suggestedTextRetryThreshold: Int = 0
)
