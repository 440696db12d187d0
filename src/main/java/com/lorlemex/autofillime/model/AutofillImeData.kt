/*
 * Mutable record of keyboard height, theme, package and session sent with autofill log events.
 */
package com.lorlemex.autofillime.model

data class AutofillImeData(
    var keyboardHeight: Int = 0,
    var lightTheme: Boolean = false,
    var packageName: String = "",
    var sessionId: String = "",
)
