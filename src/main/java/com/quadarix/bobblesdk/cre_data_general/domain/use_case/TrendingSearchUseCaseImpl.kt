/*
 * Fetches trending search keywords for a category and falls back to a bundled raw file named after
 * that category when the API call fails. Both paths turn each trend's keyword into a SearchTrend
 * tagged "trending". Any error on the fallback path is caught, and the result stays an empty list.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.cre_data_general.GeneralDataResourceIds
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiTrend
import com.quadarix.bobblesdk.cre_data_general.domain.source.TrendingApiSource
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import kotlinx.coroutines.withContext

internal class TrendingSearchUseCaseImpl(
    private val searchContentTypes: Set<String>,
    private val apiInterface: TrendingApiSource,
) : GetTrendingSearchUseCase() {
    override suspend fun getTrendingSearches(
        query: String?,
        trendCategory: String?,
        limit: Int,
    ): List<SearchTrend> {
        // Stays empty unless one of the two paths below fills it.
        var response = emptyList<SearchTrend>()
        val apiRes: BobbleResult<ApiTrend> =
            apiInterface.getTrendingSearches(
                trendCategory,
                limit,
                query,
                searchContentTypes.joinToString(","),
            )
        // On failure, apiRes.value is cast to Failure to log its exception before falling back.
        if (apiRes.isSuccess) {
            response = apiRes.getOrThrow().trends.map { SearchTrend(it.keyword, "trending") }
        } else {
            BLog.printStackTrace((apiRes.value as BobbleResult.Failure).exception)
            // Fall back to the bundled trends file named after the category
            runCatching {
                // The file read runs on the IO dispatcher. Exceptions from it are swallowed by
                // runCatching.
                val jsonContent =
                    withContext(Dispatchers.IO) {
                        FileUtil.getRawFileContents(BobbleCoreSDK.applicationContext, trendCategory)
                    }
                // A null read leaves response empty.
                jsonContent?.let {
                    val trendResponse: ApiTrend? =
                        try {
                            // A parse error is recorded in LogKeeper only while it is enabled, and
                            // it yields null.
                            BobbleCoreSDK.moshi.adapter(ApiTrend::class.java).fromJson(it)
                        } catch (e: Exception) {
                            if (LogKeeper.enabled) {
                                LogKeeper.addLog(
                                    LogKeeper.Log("convert", e.message ?: "", null),
                                )
                            }
                            null
                        }
                    // A null parse or null trends list gives an empty list, never null.
                    response = (trendResponse?.trends?.map { SearchTrend(it.keyword, "trending") }) ?: emptyList()
                }
            }
        }
        return response
    }
}
