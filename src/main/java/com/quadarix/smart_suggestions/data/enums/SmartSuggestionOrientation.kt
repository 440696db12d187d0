/*
 * Two orientations, each carrying its lowercase name as event identifier.
 */
package com.quadarix.smart_suggestions.data.enums

enum class SmartSuggestionOrientation(val eventIdentifier: String) {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal")
}
