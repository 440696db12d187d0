package com.quadarix.bobblesdk.stories_ui.domain.enums

/**
 * Loading and Error carry no data, so they fit a Resource of any type.
 */
sealed class Resource<out T> {
    open class Value<out T>(val value: T) : Resource<T>()
    class Loading : Resource<Nothing>()
    class Error(val error: Throwable) : Resource<Nothing>()
    class Success<out T>(val value: T) : Resource<T>()
}
