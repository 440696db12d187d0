package com.lorlemex.keyboard.model.smartComposeSettings

/**
 * Smart compose in the text field: the apps it runs in and its tutorial prompt.
 */
data class TextFieldSettings(
    val enable: Boolean? = null,
    val packages: List<Package>? = null,
    val tutorialPromptSettings: TutorialPromptSettings? = null
)
