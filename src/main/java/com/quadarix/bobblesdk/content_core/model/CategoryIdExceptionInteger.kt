package com.quadarix.bobblesdk.content_core.model

/**
 * The category id is not a CoreCategoryIdInt, where only integer ids are supported.
 */
class CategoryIdExceptionInteger : Exception("Only integer category ids are supported")
