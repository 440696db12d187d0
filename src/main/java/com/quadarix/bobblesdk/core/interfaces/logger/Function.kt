package com.quadarix.bobblesdk.core.interfaces.logger

/**
 * Maps each item of a list label to the value that is logged for it.
 */
interface Function {
    fun apply(o: Any?): Any?
}
