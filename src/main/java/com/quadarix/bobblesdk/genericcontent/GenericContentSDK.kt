/*
 * Plugs the generic-content module into the core content framework by supplying its adapter,
 * rendering context, code name and config handling. initialise must run first, because it stores
 * the application context and initialises the settings handler that handleUserConfig later feeds.
 * handleUserConfig passes two optional JSON string fields to that handler. cleanCache removes old
 * files from a share folder nested under the module's cache folder.
 */
package com.quadarix.bobblesdk.genericcontent

import android.content.Context
import androidx.annotation.Keep
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.genericcontent.adapter.GenericContentAdapter
import com.quadarix.bobblesdk.genericcontent.mandates.GenericContentRenderingContext
import com.quadarix.bobblesdk.genericcontent.repo.GenericContentSettingHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Generic Content Module
 */
@Keep
object GenericContentSDK : BobbleContentModule() {

    /**
     * Set only by initialise; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context

    /**
     * Resolved once, on first access, so it reflects cacheDir at that moment and never changes
     * afterwards.
     */
    private val genericContentCacheDir by lazy {
        FileUtil.join(cacheDir, "generic-content-cache")
    }

    val genericContentShareDir by lazy {
        FileUtil.join(genericContentCacheDir, "share")
    }

    override fun cleanCache() {
        // Delete shared files older than 10 minutes
        BobbleCoreSDK.applicationScope.launch {
            // Launching on the application scope lets cleanCache return at once, while the disk
            // work runs on the IO dispatcher. The cutoff is 600000 ms: a file modified 9 minutes
            // ago is kept, and one modified 10 minutes ago or earlier is deleted.
            withContext(Dispatchers.IO) {
                FileUtil.delete(genericContentShareDir) {
                    (System.currentTimeMillis() - it.lastModified()) >= 10 * 60 * 1000L
                }
            }
        }
    }

    override fun getBobbleContentAdapter(): BobbleContentAdapter {
        return GenericContentAdapter()
    }

    override fun handleUserConfig(response: JSONObject) {
        // Each key has its own try block, so a failure for the first key is only logged and does
        // not stop the second key from being handled.
        if (response.has("genericContentSettings")) {
            try {
                val genericContentSettings = response.getString("genericContentSettings")
                GenericContentSettingHandler.handleGenericContentSetting(genericContentSettings)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (response.has("defaultGenericWatermarkDetails")) {
            try {
                val genericWatermarkDetails = response.getString("defaultGenericWatermarkDetails")
                GenericContentSettingHandler.handleWatermarkDetails(genericWatermarkDetails)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // The context is stored before the settings handler is initialised.
        this.applicationContext = applicationContext
        GenericContentSettingHandler.initialise()
    }

    override fun newContentRenderingInstance(): ContentRenderingContext {
        return GenericContentRenderingContext()
    }

    override val codeName: String get() {
        return "generic-content"
    }

}
