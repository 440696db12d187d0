package com.quadarix.bobblesdk.vertical_scrolling.data.exceptions

/**
 * The first page of a category came back with no items.
 */
class FirstPageEmptyException : Exception("First page is empty")
