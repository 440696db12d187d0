/*
 * OkHttp interceptor that adds each entry of a map, fetched anew for every request, as a query
 * parameter before passing the request on.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.Interceptor

import java.util.HashMap

class ParamsAdderInterceptor(val hashmapGetter: () -> HashMap<String, String>): Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val original = chain.request()
        val httpUrl = original.url
        val url = httpUrl.newBuilder().apply {
            hashmapGetter.invoke().entries.forEach {
                // This appends rather than replaces, so a key already in the URL then appears
                // twice.
                addQueryParameter(it.key, it.value)
            }
        }.build()
        val request = original.newBuilder().url(url).build()
        return chain.proceed(request)
    }

}
