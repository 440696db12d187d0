/*
 * Declares Retrofit endpoints that take absolute URLs, for streamed downloads, byte-range
 * downloads, HEAD size probes and firing tracker URLs.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.constants.CommonConstants

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface CoreApiService {

    @Streaming
    @GET
    suspend fun download(@Url url: String): Response<ResponseBody>

    @Streaming
    @GET
    suspend fun downloadInRange(@Url url: String, @Header("Range") range: String): Response<ResponseBody>

    @Streaming
    @HEAD
    suspend fun getTotalBytes(@Url url: String): Response<Void>

    /**
     * Sends CommonConstants.CHROME_USER_AGENT unless the caller passes another User-Agent.
     */
    @GET
    suspend fun hitTracker(
        @Url url: String,
        @Header("User-Agent") userAgent: String = CommonConstants.CHROME_USER_AGENT
    ): Response<ResponseBody>
}
