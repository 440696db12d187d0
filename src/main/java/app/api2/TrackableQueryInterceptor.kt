package app.api2

import android.content.Context
import app.identity.AnonymousIdManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the tracking query parameters named in CdnPrefs (device id, app version, client id) to requests for the CDN
 * hosts named there, while the remote config has them enabled. A parameter the URL already has is left as it is.
 */
class TrackableQueryInterceptor(private val context: Context, scope: CoroutineScope) : Interceptor {
    @Volatile private var enabled = false
    @Volatile private var domains: Set<String> = CdnPrefs.cdnDomains
    @Volatile private var paramNames: Set<String> = CdnPrefs.queryParamNames

    init {
        scope.launch { CdnPrefs.isCdnQueryParamsEnabled().getFlow().collect { enabled = it ?: false } }
        scope.launch { CdnPrefs.cdnQueryParamDomainList.getFlow().collect { domains = it } }
        scope.launch { CdnPrefs.cdnQueryParamList.getFlow().collect { paramNames = it } }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!enabled || request.url.host !in domains) {
            return chain.proceed(request)
        }
        val values = BobbleCoreSDK.crossAppInterface.getApiParamsBuilder().withClientId("clientId").withVersion().build()
        values["deviceId"] = AnonymousIdManager.getAnonymousId(context)
        val url = request.url.newBuilder()
        paramNames.forEach { name ->
            val value = values[name]
            if (value != null && request.url.queryParameter(name) == null) {
                url.addQueryParameter(name, value)
            }
        }
        return chain.proceed(request.newBuilder().url(url.build()).build())
    }
}
