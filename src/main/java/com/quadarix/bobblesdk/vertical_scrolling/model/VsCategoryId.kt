package com.quadarix.bobblesdk.vertical_scrolling.model

/**
 * Abstract, as its Java subclasses (IntCategoryId, StringCategoryId) cannot extend a sealed class.
 */
abstract class VsCategoryId
