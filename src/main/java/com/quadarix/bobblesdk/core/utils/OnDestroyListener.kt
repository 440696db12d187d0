/*
 * Declares a way to register a no-argument callback with the implementer.
 */
package com.quadarix.bobblesdk.core.utils

interface OnDestroyListener {
    fun addOnDestroyListener(callback: () -> Unit)
}
