/*
 * Entry point of the animated stickers module for the content core: it keeps the application
 * context, hands out the manager, adapter and rendering objects, and runs housekeeping work.
 * initialise must run first, because applicationContext, the file provider authority and the
 * database all read the lateinit context. Cache cleaning, user config handling and default pack
 * seeding are launched on BobbleCoreSDK.applicationScope and return before their work finishes.
 */
package com.quadarix.bobblesdk.animated_stickers.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.animated_stickers.AnimatedStickerRenderingContext
import com.quadarix.bobblesdk.animated_stickers.singletons.AnimatedStickerCompatibilityManagerImpl
import com.quadarix.bobblesdk.animated_stickers.singletons.AnimatedStickerManagerImpl
import com.quadarix.bobblesdk.animated_stickers.singletons.WatermarkConfigLoader
import com.quadarix.bobblesdk.animated_stickers.utils.AnimatedStickerContentAdapter
import com.quadarix.bobblesdk.animated_stickers.utils.AutoDownloadAnimatedContentUpdater
import com.quadarix.bobblesdk.animated_stickers.utils.seedDefaultPacks
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerCompatibilityManager
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerManager
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Keep
object AnimatedStickersSDK : BobbleContentModule(), AnimatedStickerModule {

    lateinit var applicationContext: Context
    override val codeName: String get() {
        return "animated-stickers"
    }

    /**
     * Removes only files under rootDir/sharing whose last change is ten minutes or more ago,
     * working on the IO dispatcher. For example, a file touched 9 minutes earlier gives 540000 ms,
     * which is below 600000, so it is kept.
     */
    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                FileUtil.delete(
                    FileUtil.join(
                        rootDir,
                        "sharing"
                    )
                ) {
                    // Delete shared files that are at least ten minutes old
                    val timeDifference = System.currentTimeMillis() - it.lastModified()
                    timeDifference >= 600000L
                }

            }
        }
    }

    /**
     * A new compatibility manager is created on each call, whereas getAnimatedStickerManager
     * returns the same shared object every time.
     */
    override fun getAnimatedStickerCompatibilityManager(): AnimatedStickerCompatibilityManager {
        return AnimatedStickerCompatibilityManagerImpl()
    }

    override fun getAnimatedStickerManager(): AnimatedStickerManager {
        return AnimatedStickerManagerImpl
    }

    override fun getBobbleContentAdapter(): BobbleContentAdapter {
        return AnimatedStickerContentAdapter()
    }

    fun getContentName(): String {
        return "animatedSticker"
    }

    /**
     * Built from the host app's package name, so for package "a.b" it is
     * "a.b.bobble.animated_stickers.fileprovider". Reading it before initialise throws.
     */
    val fileProviderAuthority: String
        get() = "${applicationContext.packageName}.bobble.animated_stickers.fileprovider"


    override fun handleUserConfig(response: JSONObject) {
        BobbleCoreSDK.applicationScope.launch {
            WatermarkConfigLoader.applyConfig(response)
        }
    }

    override fun initialise(
        applicationContext: Context,
        config: BobbleCoreConfig
    ) {
        AnimatedStickersSDK.applicationContext = applicationContext
        with(config.animatedContentConfig) {
            // Auto download is on by default: a missing animatedContentConfig registers the
            // periodic updater, and only an explicit enableAutoDownload of false skips it.
            if (this == null || this.enableAutoDownload) {
                registerPeriodicUpdater(AutoDownloadAnimatedContentUpdater)
            }
        }
    }

    override fun newContentRenderingInstance(): ContentRenderingContext {
        return AnimatedStickerRenderingContext()
    }

    override fun seedDefaultValues() {
        BobbleCoreSDK.applicationScope.launch {
            seedDefaultPacks()
        }
    }
}
