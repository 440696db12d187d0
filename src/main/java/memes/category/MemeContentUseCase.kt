/*
 * Fetches the memes of one category from the meme repository and returns them as a paged
 * ContentResponse. Only string category ids are handled; any other id type yields a failed Result
 * carrying CategoryIdExceptionString.
 */
package memes.category

import com.quadarix.bobblesdk.content_core.model.CategoryIdExceptionString
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeApiResponse
import com.quadarix.bobblesdk.memes.module.MemeContent
import com.quadarix.bobblesdk.memes.repository.DelegatingMemeRepository

class MemeContentUseCase : GetContentUseCase() {

    override suspend fun getContent(
        category: CoreCategoryId,
        categoryName: String?,
        pageSize: Int,
        query: String?,
        source: String?,
        locale: String?,
        isFavorite: Boolean,
        isRecent: Boolean
    ): Result<ContentResponse> {

        if(category is CoreCategoryIdString) {
            // The query is passed along with the category id, and in both branches the
            // repository's BobbleResult is converted into a Kotlin Result.
            return DelegatingMemeRepository.INSTANCE.getMemesForCategory(category.categoryId, query).run {
                if (isSuccess) {
                    val output = value as MemeApiResponse
                    // Each meme is tagged with its category id and name, and nextToken from the
                    // response is carried into the ContentResponse unchanged.
                    val contentList = output.memes.map { MemeContent(it,BobbleMemeCategoryWrapper(category.categoryId,categoryName)) }
                    BobbleResult.success(ContentResponse(contentList, output.nextToken)).toResult()
                }
                else {
                    BobbleResult.failure<ContentResponse>((value as BobbleResult.Failure).exception).toResult()
                }
            }
        } else {
            return Result.failure(CategoryIdExceptionString())
        }
    }
}
