package com.quadarix.bobblesdk.content_activity.domain.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.ParamsAdderInterceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Network layer for content activity log uploads.
 *
 * Provides OkHttp client and Retrofit API service for uploading binary
 * content activity logs to the backend.
 */
internal object ContentActivityNetwork {

    /**
     * Content type for binary log data uploads.
     */
    private const val BINARY_OCTET_STREAM = "application/octet-stream"

    /**
     * Provides API parameters for client identification.
     *
     * Adds client ID, version and time zone parameters
     * to all requests made through this network layer.
     */
    private object ApiParamsProvider : () -> HashMap<String, String> {
        override fun invoke(): HashMap<String, String> {
            return BobbleCoreSDK.appController.getApiParamsBuilder()
                .withClientId()
                .withVersion()
                .withTimeZone()
                .build()
        }
    }

    /**
     * OkHttp client derived from the core SDK client.
     *
     * Includes parameter adder interceptor for the API parameters.
     */
    private val client: OkHttpClient = BobbleCoreSDK.okHttpClient.newBuilder()
        .addInterceptor(ParamsAdderInterceptor(ApiParamsProvider))
        .build()

    /**
     * Factory for creating content activity API service instances.
     *
     * Configures Retrofit with Moshi JSON converter and the base URL
     * from the cross-app interface configuration.
     */
    private object ApiServiceProvider : () -> ContentActivityApiService {
        override fun invoke(): ContentActivityApiService {
            return Retrofit.Builder()
                .baseUrl("${BobbleCoreSDK.crossAppInterface.logUrl()}/")
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
                .build()
                .create(ContentActivityApiService::class.java)
        }
    }

    /**
     * Lazy-initialized API service instance for thread-safe access.
     */
    private val apiService by lazy(ApiServiceProvider)


    /**
     * Uploads binary content activity log data to the backend.
     *
     * Wraps the byte array in a request body with octet-stream content type
     * and sends it to the content activity logging endpoint.
     *
     * @param bytes Binary log data ready for upload
     * @throws HttpException if the response fails with a status other than 4xx
     */
    suspend fun uploadContent(bytes: ByteArray) {
        val body = bytes.toRequestBody(BINARY_OCTET_STREAM.toMediaTypeOrNull())
        val response = apiService.uploadContentActivity(body)

        // A 4xx response returns normally, so callers cannot tell it apart from a success.
        if (!response.isSuccessful) {
            // Client errors (4xx) are not thrown; other failures are
            if (response.code() / 100 != 4) {
                throw HttpException(response)
            }
        }
    }
}
