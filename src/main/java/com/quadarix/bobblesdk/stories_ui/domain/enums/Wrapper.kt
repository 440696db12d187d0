/*
 * Stale and Loaded each carry a value as a Resource.Value and differ only by their subtype.
 */
package com.quadarix.bobblesdk.stories_ui.domain.enums

sealed class Wrapper<out T>(value: T) : Resource.Value<T>(value) {
    class Stale<out T>(data: T) : Wrapper<T>(data)
    class Loaded<out T>(data: T) : Wrapper<T>(data)
}
