package com.lorlemex.keyboard.custom.webSearch.repo

import com.androidnetworking.AndroidNetworking
import com.lorlemex.keyboard.content.stickers.model.webViewSuggesionModel.WebViewSuggetions
import io.reactivex.Single

/**
 * The web search suggestion request: trending searches for an empty query, else suggestions for
 * the typed text. A failed request ends the Single with its error.
 */
object ContentSearchApiCalls {
    private const val WEB_SEARCH_SUGGESTIONS_URL = "https://api.websearch.example/v1/webSearch/suggestions"

    fun getTrendingWebViewSearchItems(searchString: String): Single<WebViewSuggetions> =
        Single.fromCallable {
            val response = AndroidNetworking.get(WEB_SEARCH_SUGGESTIONS_URL)
                .addQueryParameter("searchString", searchString)
                .build()
                .executeForObject(WebViewSuggetions::class.java)
            if (!response.isSuccess) throw response.error
            response.result as WebViewSuggetions
        }
}
