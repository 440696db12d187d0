package com.quadarix.bobblesdk.content_activity.domain.network

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * API service interface for content activity logging operations.
 *
 * Defines the HTTP endpoint for uploading binary content activity log data.
 */
internal interface ContentActivityApiService {

    /**
     * Uploads content activity log data to the backend.
     *
     * Sends binary content activity logs in the request body.
     *
     * @param body Request body containing the binary log data
     * @return Response indicating the success or failure of the upload
     */
    @POST("logs/contentActivity")
    suspend fun uploadContentActivity(@Body body: RequestBody): Response<String>
}
