/*
 * Offers idle, loading and error states, with no success value.
 */
package com.quadarix.bobblesdk.vertical_scrolling.enums

enum class ViewMoreState {
    IDLE,
    LOADING,
    ERROR,
}
