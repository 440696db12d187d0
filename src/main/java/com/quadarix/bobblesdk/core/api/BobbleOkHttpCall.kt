/*
 * Wraps a Retrofit Call so an asynchronous request delivers an OkHttpResponse that pairs the
 * original request with a BobbleResult. Both outcomes go to the outer callback's onResponse as a
 * successful Retrofit Response.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BobbleOkHttpCall<T>(private val delegate: Call<T>) : Call<OkHttpResponse<T>> {

    override fun cancel() = delegate.cancel()

    override fun clone(): Call<OkHttpResponse<T>> = BobbleOkHttpCall(delegate.clone())

    override fun enqueue(callback: Callback<OkHttpResponse<T>>) =
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val request = call.request()
                // The whole Retrofit Response is stored, not just its body, so a reply with an
                // error status code still arrives as a success holding that response.
                val result = BobbleResult.success(response)
                val body = OkHttpResponse(request, result)

                callback.onResponse(this@BobbleOkHttpCall, Response.success(body))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // The request is read from the delegate call so a transport failure still carries
                // which request failed.
                val request = call.request()
                val result = BobbleResult.failure<Response<T>>(t)
                val body = OkHttpResponse(request, result)
                callback.onResponse(this@BobbleOkHttpCall, Response.success(body))
            }
        })

    override fun execute(): Response<OkHttpResponse<T>> =
        throw UnsupportedOperationException("BobbleCall doesn't support execute")

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
