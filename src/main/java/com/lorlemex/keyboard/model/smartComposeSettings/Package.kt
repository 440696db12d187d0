package com.lorlemex.keyboard.model.smartComposeSettings

import com.lorlemex.keyboard.model.Static

/**
 * Apps sharing one look of the composed text: its colour per theme and its offsets.
 */
data class Package(
    val names: List<String> = emptyList(),
    val color: Static? = null,
    val leftOffset: Double? = null,
    val rightOffset: Double? = null
)
