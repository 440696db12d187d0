package com.lorlemex.keyboard.model.smartComposeSettings

/**
 * Apps sharing one look of the composed text: its colour per theme and its offsets.
 */
data class Package(
    val names: List<String> = emptyList(),
    val color: Color? = null,
    val leftOffset: Double? = null,
    val rightOffset: Double? = null
) {
    data class Color(val dark: String? = null, val light: String? = null)
}
