/*
 * Wraps a Retrofit Call so an asynchronous request reports its outcome as a BobbleResult.
 * GeneralUtils' toBobbleResult converts the delegate's response, and a transport failure becomes
 * BobbleResult.failure; both reach the outer callback's onResponse as a successful Retrofit
 * Response, so its onFailure is not used. Synchronous execute throws.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.utils.GeneralUtils
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BobbleResultCall<T>(private val delegate: Call<T>) : Call<BobbleResult<T>> {

    override fun cancel() = delegate.cancel()

    /**
     * The cloned delegate is wrapped again so the copy still converts to BobbleResult.
     */
    override fun clone(): Call<BobbleResult<T>> = BobbleResultCall(delegate.clone())

    override fun enqueue(callback: Callback<BobbleResult<T>>) =
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) =
                callback.onResponse(this@BobbleResultCall, Response.success(with(GeneralUtils) { response.toBobbleResult() }))

            override fun onFailure(call: Call<T>, t: Throwable) =
                callback.onResponse(this@BobbleResultCall, Response.success(BobbleResult.failure(t)))
        })

    override fun execute(): Response<BobbleResult<T>> =
        throw UnsupportedOperationException("BobbleCall doesn't support execute")

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
