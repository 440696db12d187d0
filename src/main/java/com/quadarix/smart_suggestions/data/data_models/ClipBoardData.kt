/*
 * Mutable clipboard record where every field has a default, so ClipBoardData() builds an empty
 * entry that has not been shown or used, with zero counts.
 */
package com.quadarix.smart_suggestions.data.data_models

data class ClipBoardData(
    var clipboardText: String = "",
    var clipboardTimestamp: Long = 0L,
    var wasShown: Boolean = false,
    var canShow: Boolean = false,
    var uniqueSessionIdentifier: String = "",
    var wasUsed: Boolean = false,
    var shownCount: Int = 0,
)
