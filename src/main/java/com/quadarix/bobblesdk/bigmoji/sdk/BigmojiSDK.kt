/*
 * Plugs the bigmoji content feature into the core SDK as a single shared object. initialise stores
 * the application context, registers the periodic updater, sets isInit, signals readiness and then
 * keeps backgroundExcludedEmojiList in step with the data store. Code that must wait for setup
 * suspends in awaitInit until that signal arrives. The other overrides return new adapters,
 * rendering contexts, cache providers and migrators, or launch cache cleanup, app-update syncs and
 * config handling on the core application scope.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.bigmoji.BigmojiConfigApplier
import com.quadarix.bobblesdk.bigmoji.BigmojiUpdater
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageDummy
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.data.dto.BaseUpdateData
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.util.BigmojiContentAdapter
import com.quadarix.bobblesdk.bigmoji.util.BigmojiContentCacheProvider
import com.quadarix.bobblesdk.bigmoji.BigmojiRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.bigmoji.BigmojiModule
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import polymorphic.LabeledPolymorphicJsonAdapterFactory

/** @suppress */
@Keep
object BigmojiSDK : BobbleContentModule(), BigmojiModule {

    override val codeName: String
        get() = "bigmoji"

    /**
     * Set only by initialise; reading it earlier, directly or through fileProviderAuthority,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
    val contentName: String
        get() = "bigmoji"
    internal var isInit: Boolean = false
        private set
    /**
     * With replay = 1 the single emitted Unit is kept, so awaitInit calls made after initialise
     * complete at once instead of hanging.
     */
    private val _initListener = MutableSharedFlow<Unit>(replay = 1)

    /**
     * Stays null until the data store flow delivers its first value, and each later value replaces
     * it.
     */
    var backgroundExcludedEmojiList: List<String>? = null

    suspend fun awaitInit() {
        _initListener.first()
    }

    val moshi: Moshi by lazy {
        // Picks the update data subtype by the boolean "updateData" label
        val polymorphicJsonAdapterFactory =
            LabeledPolymorphicJsonAdapterFactory.of(BaseUpdateData::class.java, "updateData", Boolean::class.java)
                .withSubtype(ApiEmojiImageOriginal::class.java, true)
                .withSubtype(ApiEmojiImageDummy::class.java, false)

        // newBuilder keeps every adapter of the core Moshi instance and layers the polymorphic
        // factory on top, built once on first access.
        BobbleCoreSDK.moshi.newBuilder().add(polymorphicJsonAdapterFactory).build()
    }

    override fun getBobbleContentAdapter(): BobbleContentAdapter {
        return BigmojiContentAdapter()
    }

    override fun cleanCache() {
        // Launches and returns at once, so the deletion may still be running when cleanCache
        // returns.
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                // Deletes shared files older than 10 minutes
                FileUtil.delete(
                    FileUtil.join(
                        cacheDir,
                        "sharing"
                    )
                ) { System.currentTimeMillis() - it.lastModified() >= 600_000L }
            }
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext.applicationContext

        registerPeriodicUpdater(BigmojiUpdater)

        // isInit turns true before the emit coroutine runs, so it can read true briefly before
        // awaitInit callers resume.
        isInit = true
        BobbleCoreSDK.applicationScope.launch {
            _initListener.emit(Unit)
        }
        BobbleCoreSDK.applicationScope.launch {
            // collectLatest keeps collecting for as long as the application scope is active.
            BigmojiDataStore.backgroundExcludedEmojisData.getFlow().collectLatest {
                backgroundExcludedEmojiList = it
            }
        }
    }

    override fun newContentRenderingInstance(): ContentRenderingContext {
        return BigmojiRenderingContext()
    }

    override fun onAppUpdate() {
        BobbleCoreSDK.applicationScope.launch {
            // The sync runs in its own coroutine, so onAppUpdate returns before it finishes.
            BigmojiRepository.syncBigmojis(true)
        }
    }

    override fun getBigmojiCompatibilityManager(): BigmojiMigrator2 {
        return BigmojiMigrator2()
    }

    override fun supportsBootAwareMode(): Boolean {
        return false
    }

    override fun getContentCacheProvider(metadata: ContentCacheProvider.RequestMetadata): ContentCacheProvider {
        return BigmojiContentCacheProvider(metadata)
    }

    override fun handleUserConfig(response: JSONObject) {
        BobbleCoreSDK.applicationScope.launch {
            BigmojiConfigApplier.applyConfig(response)
        }
    }


    /**
     * Rebuilt on every read from the package name; for package a.b it yields
     * a.b.bobble.bigmoji.fileprovider.
     */
    val fileProviderAuthority: String
        get() = "${applicationContext.packageName}.bobble.bigmoji.fileprovider"

}
