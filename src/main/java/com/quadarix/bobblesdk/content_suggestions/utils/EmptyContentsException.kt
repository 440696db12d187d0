package com.quadarix.bobblesdk.content_suggestions.utils

/** Raised when a suggestion response brings no contents. */
class EmptyContentsException : Exception()
