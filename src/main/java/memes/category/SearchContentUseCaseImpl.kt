/*
 * Runs a meme search for a query category and converts the repository's result into the content
 * response the UI layer expects. The repository is asked with the category's query text and paging
 * token. On success, each meme is paired with a category wrapper that carries the category id and
 * the query as its selected name, and the next-page token is passed through. On failure, the
 * repository's exception becomes a failed Result.
 */
package memes.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeApiResponse
import com.quadarix.bobblesdk.memes.module.MemeContent
import com.quadarix.bobblesdk.memes.repository.DelegatingMemeRepository

class SearchContentUseCaseImpl : SearchContentUseCase() {

    override suspend fun searchContent(
        queryCategory: QueryCategory,
        limit: Int,
        token: String?,
        language: String?,
        region: String?,
        isPrefetch: Boolean,
        isSafe: Boolean
    ): Result<ContentResponse> {
        val result = DelegatingMemeRepository.INSTANCE.getBobbleMemeBySearchString(queryCategory.query, token)
        // On success, result.value holds the response; otherwise it holds a BobbleResult.Failure,
        // as the two casts assume.
        val contentResult: BobbleResult<ContentResponse> = if (result.isSuccess) {
            val response = result.value as MemeApiResponse
            BobbleResult.success(
                ContentResponse(
                    response.memes.map {
                        MemeContent(
                            it,
                            BobbleMemeCategoryWrapper(
                                (queryCategory.id as CoreCategoryIdString).categoryId,
                                null
                            ).apply { selectedName = queryCategory.query }
                        )
                    },
                    response.nextToken
                )
            )
        } else {
            BobbleResult.failure((result.value as BobbleResult.Failure).exception)
        }
        // Converts the BobbleResult into Kotlin's Result type.
        return contentResult.toResult()
    }
}
