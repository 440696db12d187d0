/*
 * Enumerates four states: idle, loading, success and error.
 */
package com.quadarix.bobblesdk.vertical_scrolling.enums

enum class ItemState {
    IDLE,
    LOADING,
    SUCCESS,
    ERROR,
}
