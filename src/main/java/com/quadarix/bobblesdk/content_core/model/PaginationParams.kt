package com.quadarix.bobblesdk.content_core.model

/** One page of a paged list: at most [limit] items from [offset] on. */
data class PaginationParams(val limit: Int, val offset: Int)
