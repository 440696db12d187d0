/*
 * Sends an OkHttp request through BrotliInterceptor when its host plus encoded path fully match a
 * stored regex, and otherwise passes it on unchanged. A coroutine on the given scope keeps the
 * regex current, so requests made before the first value arrives skip Brotli.
 */
package app.api2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.brotli.BrotliInterceptor

class CdnQueryInterceptor(scope: CoroutineScope) : Interceptor {
    /**
     * Written by the collecting coroutine and read on OkHttp threads.
     */
    @Volatile
    private var urlFilter: Regex? = null

    init {
        scope.launch {
            CdnPrefs.getBrotliWhitelistUrlRegex().getFlow().collect {
                // A missing or invalid pattern leaves Brotli off for every request
                urlFilter = runCatching { it?.let { Regex(it) } }.getOrNull()
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val urlMatcher = urlFilter ?: return chain.proceed(chain.request())
        // The string has no scheme or query: host "cdn-assets.app.example" with path "/a.png"
        // gives "cdn-assets.app.example/a.png", and matches() must cover all of it.
        return if (urlMatcher.matches(chain.request().url.host + chain.request().url.encodedPath)) {
            BrotliInterceptor.intercept(chain)
        } else {
            chain.proceed(chain.request())
        }
    }
}
