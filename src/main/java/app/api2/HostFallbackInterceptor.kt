package app.api2

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When a request cannot reach its host, tries it once more on the fallback host that the setting
 * "mint.api.fallbackHost" names; with no fallback host set, the failure goes to the caller.
 */
class HostFallbackInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            chain.proceed(request)
        } catch (e: IOException) {
            val fallbackHost = System.getProperty("mint.api.fallbackHost")
            if (fallbackHost.isNullOrEmpty() || fallbackHost == request.url.host) {
                throw e
            }
            chain.proceed(request.newBuilder().url(request.url.newBuilder().host(fallbackHost).build()).build())
        }
    }
}
