/*
 * Replaces the view's blacklisted types and refreshes the view, but only when the set changes.
 */
package com.quadarix.smart_suggestions.presentation

// This function updates blacklisted types
open class UpdateBlacklistedTypes(
    private val types: Set<String>,
    private val view: QuickSearchView
) {
    suspend operator fun invoke() = with(view) {
        // Set equality compares contents, so an equal set skips the refresh.
        if (types != blacklistedTypes) {
            blacklistedTypes = types
            refreshForConfigurationChanges()
        }
    }
}
