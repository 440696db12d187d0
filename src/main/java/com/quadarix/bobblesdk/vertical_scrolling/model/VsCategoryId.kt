package com.quadarix.bobblesdk.vertical_scrolling.model

/**
 * Sealed, so every subclass sits in this package and module and a when over it can be exhaustive.
 */
sealed class VsCategoryId
