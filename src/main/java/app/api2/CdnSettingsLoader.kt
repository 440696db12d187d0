package app.api2

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** Stores the CDN settings of the config (query parameters added to CDN URLs, Brotli URLs) in CdnPrefs. */
object CdnSettingsLoader {
    private fun JSONArray.toStringSet() = (0 until length()).map { getString(it) }.toSet()

    @JvmStatic
    fun loadCdnSettings(config: JSONObject) {
        BobbleCoreSDK.applicationScope.launch {
            if (config.has("enableCDNQueryParams")) {
                CdnPrefs.isCdnQueryParamsEnabled().put(config.getBoolean("enableCDNQueryParams"))
            }
            config.optJSONArray("cdnQueryParamDomainList")?.let { CdnPrefs.cdnQueryParamDomainList.put(it.toStringSet()) }
            config.optJSONArray("cdnQueryParamList")?.let { CdnPrefs.cdnQueryParamList.put(it.toStringSet()) }
            config.optString("enable_brotli_whitelist_url_regex").takeIf { it.isNotEmpty() }?.let {
                CdnPrefs.getBrotliWhitelistUrlRegex().put(it)
            }
        }
    }
}
