package com.quadarix.bobblesdk.cre_ui.model

/**
 * A search keyword and where it came from ("trending" or "user").
 */
data class SearchTrend(val keyword: String, val category: String)
