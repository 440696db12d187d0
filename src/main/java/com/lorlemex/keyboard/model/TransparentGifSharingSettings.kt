package com.lorlemex.keyboard.model

/**
 * One transparent-GIF sharing rule, kept as the config sends it: it is only stored back as JSON.
 */
class TransparentGifSharingSettings : HashMap<String, Any?>()
