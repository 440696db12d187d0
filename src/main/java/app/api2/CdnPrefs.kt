/*
 * Holds CDN request settings in a data store named "register-calls": a flag for adding query
 * parameters, JSON-stored sets of domains and parameter names with built-in defaults, and a regex
 * that CdnQueryInterceptor reads to decide where Brotli is used.
 */
package app.api2

import com.lorlemex.keyboard.BobbleApp
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object CdnPrefs : BobbleDataStore(
    name = "register-calls",
    context = BobbleApp.getInstance().context,
) {
    val queryParamNames = setOf("deviceId", "appVersion", "clientId")
    val cdnDomains = setOf("cdn-contents.app.example", "cdn-assets.app.example")

    private val cdnQueryParamsEnabled = booleanData("enableCDNQueryParams", true)
    /**
     * Moshi type for Set<String>, which both complex entries below use to encode and decode their
     * values.
     */
    private val listOfStringType = Types.newParameterizedType(Set::class.java, String::class.java)
    /**
     * Built lazily on first access, so the data store is only touched when a caller needs this
     * set; the default is cdnDomains.
     */
    val cdnQueryParamDomainList by lazy {
        ComplexData(context.dataStore, "cdnQueryParamDomainList", { cdnDomains }, listOfStringType, BobbleCoreSDK.moshi, false)
    }
    val cdnQueryParamList by lazy {
        ComplexData(context.dataStore, "cdnQueryParamList", { queryParamNames }, listOfStringType, BobbleCoreSDK.moshi, false)
    }
    /**
     * The default ".*" matches every host and path string, so Brotli applies to all requests until
     * another pattern is stored.
     */
    private val brotliWhitelistUrlRegex = stringData("enable_brotli_whitelist_url_regex", ".*")

    fun getBrotliWhitelistUrlRegex() = brotliWhitelistUrlRegex.value

    fun isCdnQueryParamsEnabled() = cdnQueryParamsEnabled.value
}
