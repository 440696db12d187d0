/*
 * Holds only an idle and a loading state, with no success or error value.
 */
package com.quadarix.bobblesdk.vertical_scrolling.enums

enum class ErrorState {
    IDLE,
    LOADING,
}
