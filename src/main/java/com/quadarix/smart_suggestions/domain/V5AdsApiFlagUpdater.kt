package com.quadarix.smart_suggestions.domain

/**
 * Stores the project-config V5 ads API flag. A null value (missing flag) defaults to `false`.
 */
internal suspend fun AdFetchManager.applyV5Flag(value: Boolean?) {
    // Only explicit true enables the V5 API; null counts as false.
    enableV5AdsApi  = value == true
}
