package com.quadarix.bobblesdk.headcreation.networking

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.headcreation.model.api.sync.ConnectionSuggestionsResponse
import retrofit2.http.GET

/**
 * The head server's Retrofit API.
 */
interface HeadApiInterface {
    @GET("users/connectionSuggestions")
    suspend fun getConnectionSuggestions(): BobbleResult<ConnectionSuggestionsResponse>
}
