package config

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ConfigResourceDownloader
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Fetches the extra config files the config lists ("extraConfigs": config key -> file URLs) with
 * the SDK's config downloader, which keeps one file slot per URL under each key.
 */
object ExtraConfigApplier {
    @JvmStatic
    fun applyExtraConfig(config: JSONObject) {
        val extraConfigs = config.optJSONObject("extraConfigs") ?: return
        BobbleCoreSDK.applicationScope.launch {
            extraConfigs.keys().forEach { key ->
                val urls = extraConfigs.optJSONArray(key) ?: return@forEach
                ConfigResourceDownloader.downloadConfig(
                    ConfigResourceDownloader::class.java, key, (0 until urls.length()).map { urls.optString(it) }
                )
            }
        }
    }
}
