package com.lorlemex.keyboard.model

/**
 * One premium feature entry, kept as the config sends it: it is only stored back as JSON.
 */
class Features : HashMap<String, Any?>()
