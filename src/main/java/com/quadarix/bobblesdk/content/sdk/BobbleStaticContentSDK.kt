/*
 * Plugs sticker content into the core SDK as a single module object. It hands out the adapter,
 * managers and rendering contexts, and forwards lifecycle hooks to helpers: server config goes to
 * the response parser, seeding goes to the pack seeder, and cleanup goes to the sticker creator
 * and file utilities. initialise must run first, since it sets the lateinit applicationContext
 * that fileProviderAuthority reads.
 */
package com.quadarix.bobblesdk.content.sdk

import android.content.Context
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content.BobbleStickerRenderingContext
import com.quadarix.bobblesdk.content.moshi.LinkedHashMapAdapter
import com.quadarix.bobblesdk.content.singleton.BobbleContentManagerImpl
import com.quadarix.bobblesdk.content.singleton.HeadShareStickerFetcher
import com.quadarix.bobblesdk.content.singleton.ServerResponseParser
import com.quadarix.bobblesdk.content.singleton.StickerCompatibilityManager
import com.quadarix.bobblesdk.content.stickerCreator.StickerCreator
import com.quadarix.bobblesdk.content.utils.AutoDownloadContentUpdater
import com.quadarix.bobblesdk.content.utils.Migrations
import com.quadarix.bobblesdk.content.utils.StickerContentAdapter
import com.quadarix.bobblesdk.content.utils.StickerPackSeeder
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.content.BobbleContentCompatibilityManager
import com.quadarix.bobblesdk.content_core.interfaces.content.BobbleContentManager
import com.quadarix.bobblesdk.content_core.interfaces.content.StaticContentModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import io.reactivex.Single

object BobbleStaticContentSDK : BobbleContentModule(), StaticContentModule {

    override val codeName: String
        get() = "bobble-content"

    val contentName: String
        get() = "sticker"

    /**
     * Creates a new adapter on every call, while the two managers below return the same shared
     * objects each time.
     */
    override fun getBobbleContentAdapter(): BobbleContentAdapter =
        StickerContentAdapter()

    override fun getContentManager(): BobbleContentManager =
        BobbleContentManagerImpl

    override fun getContentCompatibilityManager(): BobbleContentCompatibilityManager =
        StickerCompatibilityManager

    /**
     * Accessing this before initialise throws UninitializedPropertyAccessException; for package
     * "com.example.app" it yields "com.example.app.bobble.content.fileprovider".
     */
    val fileProviderAuthority: String
        get() = applicationContext.packageName + ".bobble.content.fileprovider"

    /**
     * Built on first access by copying the core SDK's Moshi builder and adding
     * LinkedHashMapAdapter, so the core instance itself is not modified.
     */
    val moshi: Moshi by lazy {
        BobbleCoreSDK.moshi.newBuilder().add(LinkedHashMapAdapter()).build()
    }

    @JvmStatic
    lateinit var applicationContext: Context

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        val staticContentConfig = config.staticContentConfig
        // A missing static content config counts as auto-download enabled; only a config with
        // enableAutoDownload false skips registering the updater.
        if (staticContentConfig == null || staticContentConfig.enableAutoDownload)
            registerPeriodicUpdater(AutoDownloadContentUpdater)
        // Migrations are launched asynchronously, so initialise returns before they finish.
        BobbleCoreSDK.applicationScope.launch {
            Migrations.start()
        }
    }

    override fun handleUserConfig(response: JSONObject) {
        ServerResponseParser.parseResponse(response)
    }

    override fun seedDefaultValues() {
        StickerPackSeeder.seedStickerPacks()
    }

    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            // Both steps run off the caller's thread on the IO dispatcher; the age limit is 10 *
            // 60 * 1000 = 600000 ms, so a file modified nine minutes ago is kept.
            withContext(Dispatchers.IO) {
                StickerCreator.trimCache()
                // Removes shared files that are at least ten minutes old
                FileUtil.delete(FileUtil.join(rootDir, "sharing")) { file ->
                    (System.currentTimeMillis() - file.lastModified()) >= 10 * 60 * 1000
                }
            }
        }
    }

    /**
     * Returns a new rendering context on every call.
     */
    override fun newContentRenderingInstance(): ContentRenderingContext {
        return BobbleStickerRenderingContext()
    }

    override fun getHeadShareContent(
        context: Context,
        gender: String
    ): Single<BobbleContent> {
        // Delegates entirely to HeadShareStickerFetcher and returns its Single as is.
        return HeadShareStickerFetcher.getHeadShareSticker(context, gender)
    }
}
