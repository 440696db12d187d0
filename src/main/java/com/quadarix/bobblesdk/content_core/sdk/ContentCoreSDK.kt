/*
 * Acts as the content-core module that gathers the other content modules from the core SDK.
 * initialise stores the application context, collects every registered BobbleContentModule and
 * then launches cache cleanup. That collected list backs lookup by type, iteration over each
 * module, and the composite rendering contexts and adapters built from the other modules. Until
 * initialise runs, lookups find nothing and reading applicationContext throws.
 */
package com.quadarix.bobblesdk.content_core.sdk

import android.content.Context

import androidx.annotation.Keep

import com.quadarix.bobblesdk.content_core.config.handleConfig
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkInjector
import com.quadarix.bobblesdk.content_core.util.CleanCacheWorker
import com.quadarix.bobblesdk.content_core.util.CompositeBobbleContentAdapter
import com.quadarix.bobblesdk.content_core.util.CompositeContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Content core module: collects all registered content modules and combines them
 * into composite rendering contexts and adapters.
 */
@Keep
object ContentCoreSDK: BobbleContentModule() {
    private var cleanCacheJob : Job? = null
    var contentCoreConfig: ContentCoreConfig? = null
    /**
     * Reading this before initialise throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
    private val contentModule = mutableListOf<BobbleContentModule>()
    /**
     * Built from rootDir once, on first access.
     */
    val sharingDirectory: String by lazy { FileUtil.join(rootDir, "sharing") }
    val watermarkInjectorModule : WatermarkInjector by lazy { WatermarkInjector() }

    @JvmStatic
    fun <T> getContentModule(className: Class<T>): T? {
        for (module in contentModule) {
            if (className.isAssignableFrom(module::class.java)) {
                return module as T
            }
        }
        return null
    }

    internal fun forEachModule(action: (BobbleContentModule) -> Unit) {
        contentModule.forEach {
            action(it)
        }
    }

    /**
     * Any exception from the lookup, including the one thrown for a missing module or converter,
     * becomes null here.
     */
    fun getNativeConverter() = runCatching {
        BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)?.webpConvertor ?: throw Exception("No native module present")
    }.getOrNull()

    override val codeName: String get() = "content-core"

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        BobbleCoreSDK.allModules.forEach {
            if(it is BobbleContentModule){
                contentModule.add(it)
            }
        }
        // the caches left by earlier runs are trimmed once the app has started
        cleanCacheJob = BobbleCoreSDK.applicationScope.launch { cleanCache() }
    }

    override fun newContentRenderingInstance(): ContentRenderingContext {
       // Each call asks every other module for a fresh instance. Skipping this module keeps the
       // call from recursing into itself.
       val nestedModule = contentModule
            .filter {
                it != this
            }
           .map {
               it.newContentRenderingInstance()
           }
        return CompositeContentRenderingContext(nestedModule)
    }

    /**
     * Built the same way as the rendering context: one adapter from each module other than this
     * one.
     */
    override fun getBobbleContentAdapter(): BobbleContentAdapter = CompositeBobbleContentAdapter(contentModule
        .filter {
            it != this
        }.map {
        it.getBobbleContentAdapter()
        })

    override fun cleanCache() {
        // This only enqueues the worker, so no files are removed on the calling coroutine.
        CleanCacheWorker.enqueue()
    }

    override fun handleUserConfig(response: JSONObject) {
        handleConfig(response)
    }
}
