package com.quadarix.smart_suggestions.domain

/**
 * Stores the project-config kill-switch flag. A null value (missing flag) defaults to `false`.
 */
internal suspend fun AdFetchManager.applyKillSwitch(value: Boolean?) {
    // Only explicit true turns it on; null or false leaves it off.
    bobbleAdsKillSwitch = value  == true
}
