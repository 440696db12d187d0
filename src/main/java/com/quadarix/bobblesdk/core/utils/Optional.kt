package com.quadarix.bobblesdk.core.utils

/**
 * An optional value of type [T].
 */
sealed class Optional<out T> {
    /**
     * Singleton instance of [None].
     */
    object None : Optional<Nothing>()

    /**
     * A value wrapped by the [Optional] class.
     *
     * @property element The value enclosed in the class.
     */
    class Value<out T>(val element: T) : Optional<T>()
}
