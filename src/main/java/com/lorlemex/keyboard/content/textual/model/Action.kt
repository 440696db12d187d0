/*
 * Mutable data class holding an action's nullable string fields and a redirection viewport height
 * that defaults to 100.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep

@Keep
data class Action(
    var type: String? = null,
    var textToCopy: String? = null,
    var deeplink: String? = null,
    var url: String? = null,
    var actionType: String? = null,
    var shareText: String? = null,
    var redirectionViewportHeight: Int = 100
)
