/*
 * Supplies trending search keywords, taking the remote list from the meme repository and falling
 * back to a JSON list bundled as a raw resource. The resource is read on the IO dispatcher and
 * parsed with the SDK's Moshi instance, and a parse error is logged when logging is enabled.
 * Either source yields an ApiTrend whose keywords become SearchTrend entries with the same type
 * label. If neither source yields a list, an exception reaches the caller.
 */
package memes.category

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import com.quadarix.bobblesdk.memes.model.ApiTrend
import com.quadarix.bobblesdk.memes.repository.DelegatingMemeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrendingSearchUseCaseImpl(private val seedResourceId: Int?) : GetTrendingSearchUseCase() {
    /**
     * Returns the parsed seed list, or throws if seedId is null, the file has no content, or
     * parsing fails or gives null.
     */
    private suspend fun parseSeededTrend(seedId: Int?): ApiTrend {
        seedId ?: throw Exception("Seeded List Parsing Failed")
        withContext(Dispatchers.IO) { FileUtil.getRawFileContents(seedId) }?.let {
            try {
                BobbleCoreSDK.moshi.adapter(ApiTrend::class.java).fromJson(it)
            } catch (e: Exception) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "convert",
                            e.message ?: "",
                            null
                        )
                    )
                }
                // A null here falls through to the throw below, so a bad seed file ends the same
                // way as a missing one.
                null
            }
        }?.let { return it }
        throw Exception("Seeded List Parsing Failed")
    }

    override suspend fun getTrendingSearches(
        language: String?,
        region: String?,
        limit: Int
    ): List<SearchTrend> {
        // Falls back to the bundled seed list when the remote trends are unavailable
        val trend = DelegatingMemeRepository.INSTANCE.getTrendingSearches(
            region,
            limit,
            language
        ).getOrNull() ?: parseSeededTrend(seedResourceId)
        return trend.trends.map { SearchTrend(it.keyword, SUGGESTION) }
    }

    companion object {
        /**
         * Type label put on every SearchTrend this class returns.
         */
        const val SUGGESTION = "trending"
    }
}
