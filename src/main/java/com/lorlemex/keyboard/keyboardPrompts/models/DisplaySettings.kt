package com.lorlemex.keyboard.keyboardPrompts.models

/**
 * How a prompt action is shown.
 */
class DisplaySettings
