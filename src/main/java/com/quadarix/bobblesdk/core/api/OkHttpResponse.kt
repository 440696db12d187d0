/*
 * Pairs an OkHttp request with the BobbleResult that wraps its Retrofit response.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.Request

import retrofit2.Response

class OkHttpResponse<T>(
    val request: Request,
    val result: BobbleResult<Response<T>>
) {

}
