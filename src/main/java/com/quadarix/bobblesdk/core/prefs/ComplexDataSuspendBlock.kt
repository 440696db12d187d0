/*
 * Wraps a fixed value as a suspend function returning it.
 */
package com.quadarix.bobblesdk.core.prefs

class ComplexDataSuspendBlock(private val defaultValue: Any) : suspend () -> Any {
    override suspend fun invoke(): Any {
        return defaultValue
    }
}
