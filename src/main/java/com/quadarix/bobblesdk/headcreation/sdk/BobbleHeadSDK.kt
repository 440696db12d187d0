/*
 * Wires the head-creation module into the core SDK. initialise stores the application context, the
 * URLs and HTTP client from the config's cross-app interface, the core Moshi instance and a new
 * eight-thread scheduler in this singleton. It then registers the mascot updater and starts the
 * legacy head SDK with the same base URL. Because these properties are lateinit, initialise must
 * run before context or any of them is read. Other calls hand out singleton creator, manager, sync
 * and compatibility objects, or delegate to prefs and the head database.
 */
package com.quadarix.bobblesdk.headcreation.sdk

import android.annotation.SuppressLint
import android.content.Context
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCompatibilityManager
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadSyncManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.headcreation.api.MascotHeadUpdater
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.singletons.BobbleHeadCompatibilityManagerImpl
import com.quadarix.bobblesdk.headcreation.singletons.HeadCreationSettingsLoader
import com.quadarix.bobblesdk.headcreation.singletons.HeadCreator
import com.quadarix.bobblesdk.headcreation.singletons.HeadManagerImpl
import com.quadarix.bobblesdk.headcreation.singletons.HeadSyncManagerImpl
import com.quadarix.bobblesdk.headcreation.utils.MascotHeadSeeder
import com.zenrania.headcreation.sdk.HeadCreationSDK
import kotlinx.coroutines.launch
import org.json.JSONObject
import io.reactivex.schedulers.Schedulers
import io.reactivex.Scheduler
import java.util.concurrent.Executors

@SuppressLint("StaticFieldLeak")
object BobbleHeadSDK : BobbleModule(), HeadModule {


    private lateinit var applicationContext: Context
    lateinit var baseUrl: String
    lateinit var bobblificationUrl: String
    lateinit var premiumContentUrl: String
    @JvmStatic
    lateinit var scheduler: Scheduler
    lateinit var okHttpClient: okhttp3.OkHttpClient
    lateinit var moshi: Moshi

    private var isHeadFlowOpened = false

    /**
     * Reading this before initialise or setApplicationContext throws
     * UninitializedPropertyAccessException, because the backing field is lateinit.
     */
    @JvmStatic
    val context: Context
        get() = applicationContext


    override fun handleUserConfig(response: JSONObject) {
        // launch returns at once, so the settings are applied later on the application scope, not
        // by the time this method returns.
        BobbleCoreSDK.applicationScope.launch{
            HeadCreationSettingsLoader.applySettings(response)
        }

    }

    override fun getCompatibilityManager(): BobbleHeadCompatibilityManager {
        return BobbleHeadCompatibilityManagerImpl

    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        setApplicationContext(applicationContext)
        this.baseUrl = config.crossAppInterface.baseUrl()
        this.bobblificationUrl = config.crossAppInterface.bobblificationUrl()
        this.premiumContentUrl = config.crossAppInterface.baseUrlWithoutVersion()
        // Every call builds a new pool of eight threads and replaces the shared scheduler that
        // Java callers read through the static field.
        scheduler = Schedulers.from(Executors.newFixedThreadPool(8))
        okHttpClient = config.crossAppInterface.okHttpClient
        moshi = BobbleCoreSDK.moshi
        registerPeriodicUpdater(MascotHeadUpdater)
        // The legacy head SDK (sticker packs, emoji stickers) talks to the same head server.
        HeadCreationSDK.initialise(applicationContext, baseUrl)
    }

    override fun getHeadCreator(): BobbleHeadCreator {
        return HeadCreator.INSTANCE
    }

    override fun getHeadManager(): BobbleHeadManager {
        return HeadManagerImpl
    }

    override fun getHeadSyncManager(): BobbleHeadSyncManager {
        return HeadSyncManagerImpl
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun isEnabled(): Boolean {
        return HeadCreationPrefs.INSTANCE.isKillSwitch()
    }

    override fun seedDefaultValues() {
        // subscribe has no handlers, so this returns immediately and the seeding runs on an io
        // thread.
        MascotHeadSeeder.INSTANCE.seedMascotHeadsAsync().subscribeOn(Schedulers.io()).subscribe()
    }

    override fun resetLoginCredentials() {
        // The database update is asynchronous, so the resetSync call and the pref write below can
        // finish before the rows are marked unsynced.
        HeadDB.getInstance().headDao().markAllUnSynced().subscribeOn(BobbleSchedulers.io())
            .subscribe()
        getHeadSyncManager().resetSync()
        HeadCreationPrefs.INSTANCE.setLastSyncedFromServer(false)
    }


    override val codeName: String
        get() {
        return "bobble-head"
    }

    override fun isAnyHeadCreated(): Boolean {
        return HeadCreationPrefs.INSTANCE.isAnyHeadCreated()
    }

    // Returns whether the head flow was opened and clears the flag.
    override fun isHeadCreated(): Boolean {
        val isOpened = isHeadFlowOpened
        isHeadFlowOpened = false
        return isOpened
    }

    fun getApplicationContext(): Context {
        return applicationContext
    }

    fun setApplicationContext(applicationContext: Context) {
        this.applicationContext = applicationContext
    }

    fun isHeadFlowOpened(): Boolean {
        return isHeadFlowOpened
    }

    /**
     * Pairs with isHeadCreated. For example, after setHeadFlowOpened(true) the first isHeadCreated
     * call returns true and every later call returns false until the flag is set again.
     */
    fun setHeadFlowOpened(headFlowOpened: Boolean) {
        isHeadFlowOpened = headFlowOpened
    }


}
