package app.api2

import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When a request cannot reach its host, tries it once more on the fallback that the setting
 * "mint.api.fallbackHost" names: a host, or a base URL (scheme, host and port, e.g.
 * http://localhost:8080) whose scheme and port replace the request's too; with no fallback set, the
 * failure goes to the caller.
 */
class HostFallbackInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            chain.proceed(request)
        } catch (e: IOException) {
            val fallbackHost = System.getProperty("mint.api.fallbackHost")
            val base = fallbackHost?.toHttpUrlOrNull()
            if (fallbackHost.isNullOrEmpty() || (base?.host ?: fallbackHost) == request.url.host &&
                (base == null || base.port == request.url.port)) {
                throw e
            }
            val url = request.url.newBuilder().host(base?.host ?: fallbackHost)
            if (base != null) url.scheme(base.scheme).port(base.port)
            chain.proceed(request.newBuilder().url(url.build()).build())
        }
    }
}
