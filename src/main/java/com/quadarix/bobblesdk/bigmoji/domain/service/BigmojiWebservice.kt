/*
 * Declares the Retrofit call that fetches emoji stickers page by page; a null nextToken leaves out
 * the query parameter.
 */
package com.quadarix.bobblesdk.bigmoji.domain.service

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.core.api.BobbleResult
import retrofit2.http.GET
import retrofit2.http.Query

interface BigmojiWebservice {

    @GET("/v5/emojiStickers")
    suspend fun getEmojiList(@Query("nextToken") nextToken:String?): BobbleResult<ApiBigmoji>
}
