/*
 * Mutable settings handed to a content share dialog, all optional with defaults.
 */
package com.quadarix.bobblesdk.content_core.model

data class CreContentShareDialogConfig(
    var screenName: String? = null,
    var packageName: String? = null,
    var isKeyboardView: Boolean = false,
)
