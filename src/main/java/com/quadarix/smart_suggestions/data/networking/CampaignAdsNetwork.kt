/*
 * Fetches campaign ads for a keyword from the versioned direct-ads API and wraps the body with its
 * receive time and whether it came from the network or from OkHttp's cache. It overrides
 * getCampaignAds from QuickSearchNetwork, builds the request from the inherited getParams and runs
 * on the Default dispatcher. Each stage is logged to LogKeeper only while it is enabled, and every
 * failure is logged and rethrown rather than turned into an empty result.
 */
package com.quadarix.smart_suggestions.data.networking

import app.adsettings.DirectAdsApiProvider
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.ResponseSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal class CampaignAdsNetwork() : QuickSearchNetwork() {
    override suspend fun getCampaignAds(
        keyword: String,
        language: String,
        flag: Boolean,
        origin: String,
        noCache: Boolean
    ): CampaignAdsResult = withContext(Dispatchers.Default) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("quick-search-network", "getCampaignAdsV4 called", null))
        }
        // Only the four request inputs feed getParams; noCache does not, and only chooses the
        // second argument of the API call.
        val params = getParams(keyword, language, flag, origin)
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("quick-search-network", "getCampaignAds called for ads api: $keyword   $language", null)
            )
        }
        try {
            val okHttpResponse =
                DirectAdsApiProvider.INSTANCE.versionedApi.getCampaignAdsV4(
                    params,
                    if (noCache) "no-cache" else null
                )
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "quick-search-network",
                        "getCampaignAds ads api responded a success: $keyword   $language",
                        null
                    )
                )
            }
            // The success log above runs before this unwrap, so it only means the call returned; a
            // stored failure is thrown here and lands in the catch below.
            val response = okHttpResponse.result.getOrThrow()
            // Retrofit gives a null body for non-2xx replies, which becomes an HttpException; the
            // source is Network when OkHttp used the network and OkHttp when the reply came wholly
            // from its cache.
            return@withContext CampaignAdsResult(
                response.body() ?: throw HttpException(response),
                response.raw().receivedResponseAtMillis,
                if (response.raw().networkResponse != null) ResponseSource.Network() else ResponseSource.OkHttp()
            )
        } catch (e: Throwable) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "quick-search-network",
                        "getCampaignAds ads api responded a failure at : $keyword   $language",
                        e
                    )
                )
            }
            // Catching Throwable also catches CancellationException, so rethrowing keeps coroutine
            // cancellation working.
            throw e
        }

    }
}
