/*
 * Exception carrying a FetchError's message and an optional underlying cause.
 */
package com.quadarix.smart_suggestions.data.utils

import androidx.annotation.Keep
import calsaren.FetchError

@Keep
class SmartSuggestionException constructor(error: FetchError, val throwable: Throwable? = null) : Exception(error.message, throwable)
