/*
 * Connects the meme content module to the core SDK. initialise stores the context, cross-app
 * interface and config. It then keeps bobbleMemeSettings updated from the data store for as long
 * as the application scope runs. Lazy fields derive the HTTP client and the meme storage, cache
 * and share paths on first read. Adapters and renderers are built over the shared database
 * instance.
 */
package com.quadarix.bobblesdk.memes.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule.BobbleMemeSettings
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.createAndGetDirectory
import com.quadarix.bobblesdk.memes.config.MemeConfigSaver
import com.quadarix.bobblesdk.memes.datastore.MemeDataStore
import com.quadarix.bobblesdk.memes.module.RecentMemeContentAdapter
import com.quadarix.bobblesdk.memes.module.MemeRenderer
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Main class for BobbleMemeSDK
 */

@Keep
object MemeSDK : BobbleContentModule(), BobbleMemeModule {
    /**
     * Set only by initialise; reading any of these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
    lateinit var crossAppInterface: CrossAppInterface
    lateinit var config: BobbleCoreConfig

    /**
     * Reads config, so first access must come after initialise; the chosen client is fixed from
     * then on.
     */
    val okHttpClient: OkHttpClient by lazy {
        config.okHttpClient ?: OkHttpClient.Builder().build()
    }

    val memeFileDirectory: String by lazy {
        FileUtil.join(rootDir, "bobble-meme")
    }

    private val memeCacheDirectory: String by lazy {
        FileUtil.join(cacheDir, "meme-cache")
    }

    /**
     * Nested inside the cache path, so shared meme files end up under meme-cache/share.
     */
    val memeShareDirectory: String by lazy {
        FileUtil.join(memeCacheDirectory, "share")
    }

    /**
     * Holds default settings until the data store emits its first non-null value.
     */
    override var bobbleMemeSettings: BobbleMemeSettings = BobbleMemeSettings()
        private set

    override fun getBobbleContentAdapter(): BobbleContentAdapter =
        RecentMemeContentAdapter(BobbleMemeDB.getInstance())

    override val codeName: String get() = "bobble-meme"

    /**
     * Returns at once while deletion runs on the IO dispatcher; the age check is inclusive, so a
     * file exactly 1800000 ms old is removed.
     */
    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                val shareDirectory = memeShareDirectory.createAndGetDirectory()
                // Delete shared files older than 30 minutes
                FileUtil.delete(shareDirectory) { file ->
                    System.currentTimeMillis() - file.lastModified() >= 1800000L
                }
            }
        }
    }

    override fun handleUserConfig(response: JSONObject) {
        MemeConfigSaver.saveConfig(response)
    }

    /**
     * The collector runs on in the application scope; a null emission keeps the previous settings.
     */
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        MemeSDK.applicationContext = applicationContext
        this.crossAppInterface = config.crossAppInterface
        this.config = config
        BobbleCoreSDK.applicationScope.launch {
            MemeDataStore.getSettings()
                .getFlow()
                .collectLatest {
                    if (it != null) bobbleMemeSettings = it
                }
        }
    }

    /**
     * Each call builds a separate renderer over the same database instance.
     */
    override fun newContentRenderingInstance(): ContentRenderingContext {
        return MemeRenderer(BobbleMemeDB.getInstance())
    }

}
