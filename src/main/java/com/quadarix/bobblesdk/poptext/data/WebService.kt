/*
 * Declares the one GET endpoint that returns the pop-text style list as a Retrofit Response.
 */
package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.poptext.model.PopTextModel
import retrofit2.Response
import retrofit2.http.GET

interface WebService {

    @GET("keyboardPopTextStyles")
    suspend fun getPopTextStyle(
    ): Response<PopTextModel>
}
