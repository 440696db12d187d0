/*
 * Wraps a Retrofit Call so an asynchronous request reports its outcome as a Kotlin Result instead
 * of splitting it between onResponse and onFailure. Both delegate callbacks end in the outer
 * callback's onResponse with a successful Retrofit Response, so callers read success or failure
 * from the Result alone; synchronous execute is not supported.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.utils.GeneralUtils
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BobbleCall<T>(private val delegate: Call<T>) : Call<Result<T>> {

    override fun cancel() = delegate.cancel()

    /**
     * Clones the delegate and wraps it again so the copy keeps the Result conversion.
     */
    override fun clone(): Call<Result<T>> = BobbleCall(delegate.clone())

    override fun enqueue(callback: Callback<Result<T>>) =
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) =
                callback.onResponse(this@BobbleCall, Response.success(with(GeneralUtils) { response.toResult() }))

            override fun onFailure(call: Call<T>, t: Throwable) =
                callback.onResponse(this@BobbleCall, Response.success(Result.failure(t)))
        })

    override fun execute(): Response<Result<T>> =
        throw UnsupportedOperationException("BobbleCall doesn't support execute")

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
