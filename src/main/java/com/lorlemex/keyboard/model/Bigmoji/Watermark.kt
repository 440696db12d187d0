package com.lorlemex.keyboard.model.Bigmoji

/**
 * A bigmoji watermark entry as the config lists it.
 */
class Watermark
