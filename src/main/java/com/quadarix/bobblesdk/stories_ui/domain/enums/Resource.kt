package com.quadarix.bobblesdk.stories_ui.domain.enums

/**
 * Success is the only subtype typed Resource<Any?>; the others are Resource<Nothing>.
 */
sealed class Resource<T> {
    open class Value(val value: Any?) : Resource<Nothing>()
    class Loading : Resource<Nothing>()
    class Error(val error: Throwable) : Resource<Nothing>()
    class Success(val value: Any?) : Resource<Any?>()
}
