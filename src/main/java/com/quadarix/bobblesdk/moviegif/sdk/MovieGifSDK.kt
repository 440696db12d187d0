/*
 * Registers the movie GIF content module with the core SDK and holds its shared state: the
 * application context, a Moshi instance extended with MetaAdapter, and two settings mirrored from
 * MovieGifConfig flows. initialise must run before anything reads applicationContext or moshi,
 * since both are lateinit. User config is handed to MovieGifSettingsParser on the application
 * scope, and cleanCache prunes old shared files on the IO dispatcher.
 */
package com.quadarix.bobblesdk.moviegif.sdk

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.movie_gif.MovieGifCompatibilityManager
import com.quadarix.bobblesdk.content_core.interfaces.movie_gif.MovieGifModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.moviegif.MovieGifCompatibilityImpl
import com.quadarix.bobblesdk.moviegif.MovieGifRendering
import com.quadarix.bobblesdk.moviegif.MovieGifSettingsParser
import com.quadarix.bobblesdk.moviegif.data.MovieGifRepositoryImpl
import com.quadarix.bobblesdk.moviegif.data.datastore.MovieGifConfig
import com.quadarix.bobblesdk.moviegif.domain.MovieGifContentAdapter
import meta.MetaAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Keep
object MovieGifSDK : BobbleContentModule(), MovieGifModule {

    lateinit var applicationContext: Context


    lateinit var moshi: Moshi

    /**
     * Stays 0 until the max size flow emits after initialise.
     */
    var maxWebpSize = 0

    fun getFileProviderAuthority() = applicationContext.packageName + ".bobble.movieGifs.fileprovider"
    fun getContentName(): String = "movieGif"


    /**
     * Stays true until the config flow emits.
     */
    var isDirectSharingEnable = true


    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {

        // Keeps the application-level context so a passed Activity is not held by this singleton.
        this.applicationContext = applicationContext.applicationContext

        moshi = BobbleCoreSDK.moshi.newBuilder().add(MetaAdapter()).build()

        // Each collector runs for the life of the application scope and overwrites its field on
        // every emission, so readers get the latest stored value without suspending.
        BobbleCoreSDK.applicationScope.launch {
            MovieGifConfig.getDirectSharingEnableFlow().collect {
                isDirectSharingEnable = it
            }
        }

        BobbleCoreSDK.applicationScope.launch {
            MovieGifConfig.getMaxWebpSizeFlow().collect {
                maxWebpSize = it
            }
        }
    }

    override fun getBobbleContentAdapter(): BobbleContentAdapter = MovieGifContentAdapter()

    /**
     * Each call builds a new repository instance.
     */
    fun getMovieGifRepository(): MovieGifRepositoryImpl = MovieGifRepositoryImpl()

    override fun handleUserConfig(response: JSONObject) {
        BobbleCoreSDK.applicationScope.launch {
            MovieGifSettingsParser.parseSettings(response)
        }
    }

    override fun cleanCache() {
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                // Remove shared files older than 10 minutes
                FileUtil.delete(FileUtil.join(rootDir, "sharing")) {
                    // A file is deleted when it was last modified at least 600000 ms ago, so one
                    // modified 11 minutes ago (660000 ms) is removed and one from 5 minutes ago is
                    // kept.
                    System.currentTimeMillis() - it.lastModified() >= 600000L
                }
            }
        }
    }

    override fun getMovieGifCompatibilityManager(): MovieGifCompatibilityManager {
        return MovieGifCompatibilityImpl.INSTANCE
    }

    override fun newContentRenderingInstance(): ContentRenderingContext {
        return MovieGifRendering()
    }

    override val codeName: String get() = "movieGifs"

}
