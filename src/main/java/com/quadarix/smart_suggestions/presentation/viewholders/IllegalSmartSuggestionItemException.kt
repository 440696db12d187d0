/*
 * Defines an Exception subclass whose only data is its message string.
 */
package com.quadarix.smart_suggestions.presentation.viewholders

class IllegalSmartSuggestionItemException(message: String) : Exception(message)
