/*
 * Builds request parameters and calls the ad and web-search endpoints exposed by
 * DirectAdsApiProvider, returning OkHttpResponse or BobbleResult wrappers. Concrete subclasses
 * supply getCampaignAds, and createNetwork picks which subclass to use. Web search flows through
 * searchWebProviders, which routes either to the backend search in fetchWebSearch or to an
 * external provider URL whose JSON body is parsed by parseSuggestions. Most calls switch to
 * Dispatchers.IO through withContext, but getStaleAdIds runs on the caller's dispatcher.
 */
package com.quadarix.smart_suggestions.data.networking

import app.adsettings.DirectAdsApiProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.api.OkHttpResponse
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.toInt
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV4
import com.quadarix.smart_suggestions.data.ad_models.ProviderSettings
import com.quadarix.smart_suggestions.data.ad_models.ResponseSource
import com.quadarix.smart_suggestions.data.ad_models.SingleAdResponse
import com.quadarix.smart_suggestions.data.ad_models.WebSearchProvider
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import java.net.URLEncoder
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds

/**
 * Shared base for the campaign-ad clients; its companion also holds the stateless web-search,
 * stale-id and card-type helpers.
 */
abstract class QuickSearchNetwork {

    /**
     * Builds the same targeting parameters as getParams and passes "no-cache" as the last argument
     * only when disableCache is true, otherwise null.
     */
    suspend fun getCampaignAdById(
        id: Int,
        packageName: String,
        placementId: String,
        duplicateAds: Boolean,
        adCreativeType: String,
        disableCache: Boolean = false
    ): OkHttpResponse<SingleAdResponse> {
        return withContext(Dispatchers.IO) {
            val params = getParams(packageName, placementId, duplicateAds, adCreativeType)
            DirectAdsApiProvider.INSTANCE.versionedApi.getCampaignAdById(id, params, if (disableCache) "no-cache" else null)
        }
    }

    /**
     * Each subclass returns the parsed response together with a timestamp and a ResponseSource.
     */
    abstract suspend fun getCampaignAds(
        packageName: String,
        placementId: String,
        duplicateAds: Boolean,
        adCreativeType: String,
        disableCache: Boolean
    ): CampaignAdsResult

    /**
     * Starts from the builder's device, client and advertising-id map and adds user targeting and
     * placement fields to that same map in place through apply.
     */
    suspend fun getParams(
        packageName: String?,
        placementId: String,
        duplicateAds: Boolean,
        adCreativeType: String
    ): Map<String, String> {
        return BobbleCoreSDK.appController.getApiParamsBuilder().withClientId()
            .withDeviceId()
            .withAdvertisementIdAsync()
            .withLocale()
            .withVersion()
            .withLimitAdTracking()
            .withDeviceModel()
            .withUserAgent()
            .withDeviceLanguage()
            .withDeviceManufacturer()
            .build()
            .apply {
                // In both pairs, first holds the age group or age and second holds the gender.
                val ageGroupAndGender = DirectAdsSDK.adsAppInterface.getuserAgeGroupAndGender()
                val ageAndGender = DirectAdsSDK.adsAppInterface.getuserAgeAndGender()
                // Gender from the exact-age source takes precedence over the age-group source
                val gender = if (ageAndGender?.second != null) ageAndGender.second else ageGroupAndGender?.second
                if (gender != null) {
                    put("gender", gender)
                }
                // For example, ageGroupAndGender ("18-24", "f") with ageAndGender (22, null)
                // yields gender "f", ageGroup "18-24" and age "22".
                if (ageGroupAndGender?.first != null) put("ageGroup", ageGroupAndGender.first!!)
                if (ageAndGender?.first != null) put("age", "${ageAndGender.first!!}")
                // A null packageName leaves the key out rather than sending an empty value.
                if (packageName != null)
                    put("packageName", packageName)
                put("placementId", placementId)
                // A fixed server version is written after the builder's fields, so it replaces any
                // value the builder set under this key.
                put("adServerVersion", "11")
                put("supportedAdCreativeTypes", adCreativeType)
                put("dupAds", duplicateAds.toInt().toString())
            }
    }

    companion object {
        const val TAG = "quick-search-network"
        const val TILE = "tiles"
        const val DETAILS_CARD = "detailsCard"
        const val PRODUCTS_CARD = "productsCard"

        /**
         * Uses the base-URL API with GPS coordinates and the raw search string. The log entry is
         * only written when LogKeeper is enabled.
         */
        private suspend fun fetchWebSearch(
            packageName: String?,
            searchString: String
        ): BobbleResult<WebSearchResult> = withContext(Dispatchers.IO) {
            val params = BobbleCoreSDK.appController.getApiParamsBuilder().withDeviceId()
                .withClientId()
                .withVersion()
                .withLocale()
                .withGPSCoordinates()
                .build()
                .apply {
                    if (packageName != null) put("packageName", packageName)
                    put("searchString", searchString)
                }
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "websearch api called for ${searchString}", null))
            }
            DirectAdsApiProvider.INSTANCE.baseUrlApi.getWebSearch(params)
        }

        /**
         * Every exception, including encoding, I/O and JSON parse errors, is returned as a failure
         * rather than thrown.
         */
        private suspend fun searchExternal(
            provider: WebSearchProvider.External,
            query: String
        ): BobbleResult<WebSearchResult> { return try {
            // The provider URL carries a "__QUERY__" placeholder for the search text
            val urlRaw = provider.url.replace("__QUERY__", URLEncoder.encode(query, "UTF-8"))
            // URLEncoder uses form encoding, so the query "red shoes" becomes "red+shoes" before
            // it replaces the placeholder.
            val res = DirectAdsApiProvider.INSTANCE.baseUrlApi.getExternalWebSearch(urlRaw)

            if (res.isSuccessful) {
                val bodyString = res.body()
                    ?: return BobbleResult.failure("no response body")

                // bytes() reads the whole body into memory before it is decoded as UTF-8.
                val suggestions = parseSuggestions(bodyString.bytes().toString(Charsets.UTF_8))
                    .map { WebSearchResult.Suggestion(it) }
                val result = WebSearchResult(suggestions)
                BobbleResult.success(result)
            } else {
                // A non-2xx status becomes a failure that carries the status code in its message.
                BobbleResult.failure(
                    IllegalStateException("some error occurred: ${res.code()}")
                )
            }
        } catch (e: Exception) {
            BobbleResult.failure(e)
        } }

        /**
         * Sticker support selects CampaignAdsNetwork2; otherwise CampaignAdsNetwork is used.
         */
        fun createNetwork(supportStickerResult: Boolean): QuickSearchNetwork {
            return if (supportStickerResult) CampaignAdsNetwork2() else CampaignAdsNetwork()
        }

        /**
         * getOrThrow makes request failures propagate to the caller, while a successful response
         * with no body returns null.
         */
        suspend fun getStaleAdIds(): StaleAdIds? {
            val params = BobbleCoreSDK.appController.getApiParamsBuilder()
                .withClientId()
                .withDeviceId()
                .withAdvertisementIdAsync()
                .withLocale()
                .withVersion()
                .withLimitAdTracking()
                .withDeviceModel()
                .withUserAgent()
                .withDeviceLanguage()
                .withDeviceManufacturer()
                .build()

            return DirectAdsApiProvider.INSTANCE.versionedApi.getStaleAdIds(params, null)
                .result.getOrThrow().body()
        }

        /**
         * Only the three known card types pass through unchanged; null or any other value, such as
         * "carousel", maps to "tiles".
         */
        fun normalizeCardType(cardType: String?): String {
            return when (cardType) {
                DETAILS_CARD -> DETAILS_CARD
                PRODUCTS_CARD -> PRODUCTS_CARD
                "detailedTilesCard" -> "detailedTilesCard"
                else -> TILE
            }
        }

        /**
         * A whitespace-only query such as "   " trims to empty and therefore uses the trending
         * provider.
         */
        suspend fun searchWebProviders(
            settings: ProviderSettings,
            packageName: String?,
            query: String
        ): BobbleResult<WebSearchResult> = withContext(Dispatchers.IO) {
            // An empty query shows trending suggestions, otherwise typing suggestions
            val provider = if (query.trim().isEmpty()) settings.trendingState else settings.typingState
            when (provider) {
                is WebSearchProvider.Bobble -> fetchWebSearch(packageName, query)
                is WebSearchProvider.External -> searchExternal(provider, query)
            }
        }

        /**
         * For input ["foo", ["food", "foot", 3]], the result is ["food", "foot"] because
         * non-string entries are dropped. A JSON null, a missing second element, or a second
         * element that is not an array yields an empty list.
         */
        fun parseSuggestions(json: String): List<String> {
            // A new Moshi instance and adapter are built on every call.
            val adapter = Moshi.Builder().build()
                .adapter<List<Any?>>(
                    Types.newParameterizedType(List::class.java, Any::class.java)
                )

            val array = adapter.fromJson(json) ?: return emptyList()

            // Suggestions are expected as the second element of the response array
            val suggestionsArray = array.getOrNull(1) as? List<*>
            return suggestionsArray?.filterIsInstance<String>().orEmpty()
        }
    }

    /**
     * Plain holder for the value returned by getCampaignAds.
     */
    class CampaignAdsResult(
        val campaignAdsResponseV4: CampaignAdsResponseV4,
        val timestamp: Long,
        val responseSource: ResponseSource
    )

}
