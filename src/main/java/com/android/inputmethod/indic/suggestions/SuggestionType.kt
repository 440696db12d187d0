/*
 * Pairs a suggestion string with an integer type code.
 */
package com.android.inputmethod.indic.suggestions

data class SuggestionType(val suggestion: String, val type: Int)
