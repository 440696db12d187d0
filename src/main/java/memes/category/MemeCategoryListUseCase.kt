/*
 * Assembles the meme category list by running the recent-meme count and the remote category fetch
 * concurrently, then ordering the result as a RecentCategory first, an optional HeaderCategory
 * next, and the category entries last. When the remote fetch fails, its exception is kept in the
 * response and the entries come from a raw resource parsed by loadRecentCategories, so callers can
 * get both a usable list and an error.
 */
package memes.category

import app.meme.category.HeaderCategory
import app.meme.category.MemeRemoteCategory
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.ifNotNullAndEmpty
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.model.GetCategoryResponse
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.memes.model.MemeCategoryApiResponse
import com.quadarix.bobblesdk.memes.repository.DelegatingMemeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class MemeCategoryListUseCase(private val recentCount: Int?):GetCategoryListUseCase() {

    /**
     * Order in callList matters: for example, a successful fetch of 3 categories with a header
     * yields 5 items, namely the RecentCategory, the header, then the 3 remote ones.
     */
    override suspend fun getCategories(language: String?, categoryId: String?, extra: String?): GetCategoryResponse {
        return coroutineScope {
            val callList = ArrayList<Any>()
            // Both coroutines start before either is awaited, so the database count and the
            // network call overlap.
            val recent = async { RecentCategory(recentMemeCount()) }
            val remote = async { DelegatingMemeRepository.INSTANCE.getBobbleMemeCategories() }
            val recentCat = categoryId.ifNotNullAndEmpty({ HeaderCategory(it) })

            callList.add(recent.await())
            var exception: Throwable? = null
            val network = remote.await()
            val updatedNetworkResponse = if (network.isSuccess) {
                val categories = (network.value as MemeCategoryApiResponse).categories.map { MemeRemoteCategory(it) }
                BobbleResult.success(categories)
            } else {
                BobbleResult.failure<List<MemeRemoteCategory>>( (network.value as BobbleResult.Failure).exception )
            }

            val networkList = when {
                updatedNetworkResponse.isSuccess -> BobbleResult.success(updatedNetworkResponse.value)
                else -> {
                    exception = (updatedNetworkResponse.value as BobbleResult.Failure).exception
                    // The fallback applies only when recentCount is non-null and positive;
                    // otherwise the list is empty, but the failure exception is still reported.
                    val recentCategories = recentCount?.takeIf { it > 0 }?.let { loadRecentCategoriesFor(it) }
                    BobbleResult.success(recentCategories?: emptyList())
                }
            }

            (networkList.getOrNull() as List<Any>?)?.let {
                recentCat?.run(callList::add)
                callList.addAll(it)
            }
            GetCategoryResponse(callList as List<CreCategory>, exception)
        }
    }

    private suspend fun loadRecentCategoriesFor(recentCount : Int): List<Any> {
        return loadRecentCategories(recentCount)
    }

    // Reads the bundled category list from the raw resource with the given id
    private suspend fun loadRecentCategories(recentCount: Int): List<Any> = withContext(Dispatchers.IO) {
        // A null resource read (through !!) or a failed parse (through requireNotNull) throws
        // here, and runCatching turns either into an empty list.
        runCatching {
            when (recentCount) {
                0 -> emptyList<Any>()
                else -> {
                    val data = FileUtil.getRawFileContents(recentCount)!!
                    val response = try {
                        BobbleCoreSDK.moshi.adapter(MemeCategoryApiResponse::class.java).fromJson(data)
                    } catch (e: Exception) {
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
                        }
                        null
                    }
                    requireNotNull(response).categories.map { MemeRemoteCategory(it) }
                }
            }
        }.getOrDefault(emptyList()) // this list would be resolved as empty list or list on success
    }
}
