package com.quadarix.bobblesdk.content_suggestions.utils

/**
 * Trigger-word data a caller may hand a suggestion config; the config does not keep it.
 */
class ContentTriggerDictionaryResponse
