/*
 * Two variants, each carrying a one-letter event identifier string.
 */
package com.quadarix.smart_suggestions.data.enums

enum class SmartSearchVariant(val eventIdentifier: String) {
    HORIZONTAL("A"),
    VERTICAL("B")
}
