/*
 * Suspending contract fetching trending searches, taking a limit plus an optional package name and
 * locale.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.SearchTrend

abstract class GetTrendingSearchUseCase {
    abstract suspend fun getTrendingSearches(
        packageName: String?,
        locale: String?,
        limit: Int,
    ): List<SearchTrend>
}
