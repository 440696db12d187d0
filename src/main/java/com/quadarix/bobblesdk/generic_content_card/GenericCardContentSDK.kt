/*
 * Content module registered under the code name "generic-card". It builds a new adapter and a new
 * rendering context on each request. It keeps its files under a cache subfolder that has a share
 * folder inside it, and it forwards two keys of the user config to
 * GenericContentCardSettingHandler. initialise only starts that handler and makes no use of the
 * context or config passed in.
 */
package com.quadarix.bobblesdk.generic_content_card

import android.content.Context

import androidx.annotation.Keep

import kotlinx.coroutines.Dispatchers

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContentAdapter
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContentRenderingContext
import com.quadarix.bobblesdk.generic_content_card.repo.GenericContentCardSettingHandler

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

@Keep
object GenericCardContentSDK : BobbleContentModule() {

    /**
     * Computed on first access from cacheDir and then fixed for the life of the object; the share
     * folder below nests inside it.
     */
    internal val genericCardContentCacheDir: String by lazy {
        FileUtil.join(cacheDir, "generic-content-cache")
    }

    internal val genericCardContentShareDir: String by lazy {
        FileUtil.join(genericCardContentCacheDir, "share")
    }

    override fun getBobbleContentAdapter(): GenericCardContentAdapter {
        return GenericCardContentAdapter()
    }
    override val codeName: String get() {
        return "generic-card"
    }

    /**
     * Returns at once while the work runs in the application scope. Only files in the share folder
     * whose last change is at least 600000 ms old are removed: one changed 540000 ms ago stays.
     */
    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            // File deletion runs on the dispatcher returned by Dispatchers.IO, not on the caller's
            // thread.
            withContext(Dispatchers.IO) {
                // Delete shared files older than ten minutes
                FileUtil.delete(genericCardContentShareDir) { file ->
                    System.currentTimeMillis() - file.lastModified() >= 600000L
                }
            }
        }
    }

    /**
     * Each key is handled in its own try, so a failure reading or applying one is logged and the
     * other is still processed; a missing key is skipped.
     */
    override fun handleUserConfig(response: JSONObject) {
        if (response.has("genericCardContentSettings")) {
            try {
                val settings =
                    response.getString("genericCardContentSettings")
                GenericContentCardSettingHandler.handleGenericContentSetting(settings)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (response.has("defaultGenericCardWatermarkDetails")) {
            try {
                val settings =
                    response.getString("defaultGenericCardWatermarkDetails")
                GenericContentCardSettingHandler.handleWatermarkDetails(settings)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        GenericContentCardSettingHandler.initialise()
    }

    override fun newContentRenderingInstance(): GenericCardContentRenderingContext {
        return GenericCardContentRenderingContext()
    }
}
