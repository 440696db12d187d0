package com.quadarix.bobblesdk.stories_ui.domain.enums

/**
 * Both variants expose their data through Resource.Value.value.
 */
sealed class Wrapper(value: Any?) : Resource.Value(value) {
    class Stale(private val data: Any?) : Wrapper(data)
    class Loaded(private val data: Any?) : Wrapper(data)
}
