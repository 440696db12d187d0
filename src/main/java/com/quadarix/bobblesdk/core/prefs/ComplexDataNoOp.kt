package com.quadarix.bobblesdk.core.prefs

internal class ComplexDataNoOp {

    /**
     * Default value provider that yields no value.
     */
    suspend operator fun invoke(): Any? {
        // Always null, so with this as default, a missing key stays null.
        return null
    }

}
